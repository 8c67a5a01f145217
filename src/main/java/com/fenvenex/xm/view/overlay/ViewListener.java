package com.fenvenex.xm.view.overlay;

import com.fenvenex.xm.TouchInfo;

/**
 * Callbacks from an ad overlay for clicks, closing and changes to the sound state.
 */
public interface ViewListener {
    /**
     * touchInfo holds the position of the last press and the size of the view.
     */
    void onAdClick(TouchInfo touchInfo);

    void onClose();

    void onVoiceChanged(boolean voiceOn);
}
