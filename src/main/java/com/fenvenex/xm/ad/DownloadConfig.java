package com.fenvenex.xm.ad;

/**
 * Whether an AdItem may download its app on its own while its video plays.
 */
public class DownloadConfig {
    /**
     * Defaults to false, so without a value the ad does not download on its own.
     */
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
