package com.fenvenex.xm.dialog;

import com.fenvenex.xm.TouchInfo;

/**
 * What a tail dialog hands back: an ad click with its touch, or its close.
 */
public interface DialogBinder {
    /**
     * The touch is where the click landed. A close carries none.
     */
    void onAdClick(TouchInfo touchInfo);

    void onClose();
}
