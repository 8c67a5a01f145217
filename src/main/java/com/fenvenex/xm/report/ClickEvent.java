package com.fenvenex.xm.report;

import com.fenvenex.xm.TouchInfo;

/**
 * A click to track: where it was, and the click id the ad server gave.
 */
public class ClickEvent implements TrackEvent {
    private final String eventKey;
    private final TouchInfo touchInfo;
    private final String clickId;

    public ClickEvent(String eventKey, TouchInfo touchInfo, String clickId) {
        this.eventKey = eventKey;
        this.touchInfo = touchInfo;
        // No argument is checked: any of them may be null, and the getters return them exactly as
        // given.
        this.clickId = clickId;
    }

    @Override
    public String getEventKey() {
        return eventKey;
    }

    public TouchInfo getTouchInfo() {
        return touchInfo;
    }

    public String getClickId() {
        return clickId;
    }
}
