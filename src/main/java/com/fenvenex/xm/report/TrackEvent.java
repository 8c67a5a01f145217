package com.fenvenex.xm.report;

/**
 * An event tracked through the ad's addresses under its key (AdTrackedItem's url map).
 */
public interface TrackEvent {
    /**
     * Fixed at construction by ClickEvent and ProgressEvent; the same key names the addresses to
     * request.
     */
    String getEventKey();
}
