package com.fenvenex.xm.dialog;

import com.fenvenex.xm.TouchInfo;

/**
 * What a tail dialog hands back: an ad click with its touch (bind), or its close (reset).
 */
public interface DialogBinder {
    void bind(TouchInfo touchInfo);

    void reset();
}
