package com.fenvenex.xm.newvideo.model;

/**
 * What a player plays: a remote address, or a local file path (starting with "/").
 */
public class VideoSource {
    public String url;

    /**
     * No check is made; null or empty is stored as given.
     */
    public VideoSource(String url) {
        this.url = url;
    }
}
