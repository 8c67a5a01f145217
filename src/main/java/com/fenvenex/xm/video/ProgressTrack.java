package com.fenvenex.xm.video;

import java.util.List;

/**
 * Tracking addresses due once when playback reaches a time (ms, in whole seconds).
 */
public class ProgressTrack {
    public int time;
    /**
     * Set once the addresses are requested, so they are not sent again.
     */
    public boolean reported;
    public List<String> urls;
}
