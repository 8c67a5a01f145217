package com.fenvenex.xm.report;

import com.fenvenex.xm.video.VideoProgress;

/**
 * A point of playback to track: the progress then, and the time played (ms).
 */
public class ProgressEvent implements TrackEvent {
    private final String eventKey;
    private final VideoProgress videoProgress;

    public ProgressEvent(String eventKey, VideoProgress videoProgress) {
        this.eventKey = eventKey;
        this.videoProgress = videoProgress;
    }

    @Override
    public String getEventKey() {
        return eventKey;
    }

    public VideoProgress getVideoProgress() {
        return videoProgress;
    }

    /**
     * The played time in ms of the progress held; throws NullPointerException when the event was
     * built without one.
     */
    public int getProgress() {
        return videoProgress.playedTime;
    }
}
