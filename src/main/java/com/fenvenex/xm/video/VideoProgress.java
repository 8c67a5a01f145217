/*
 * Progress snapshot for one video event. getPercent computes played time as a percentage of
 * duration once, then caches the result.
 */
package com.fenvenex.xm.video;

public class VideoProgress {
    public int duration;
    public int playedTime;
    public int maxPosition;
    public boolean soundOn;
    public int state = 1;
    public int skipCount;
    public int errorCount;
    public int pauseCount;
    public int remainingSeconds;
    public int speed = 1;
    private int cachedPercent = -1;

    public int getPercent() {
        if (cachedPercent != -1) {
            return cachedPercent;
        }
        if (duration == 0 || playedTime == 0) {
            cachedPercent = 0;
        } else {
            // Integer math, capped at 100: 7500 of 30000 ms gives 25. Because of the cache, later
            // field changes do not alter the result.
            cachedPercent = 100 * playedTime / duration;
            cachedPercent = Math.min(cachedPercent, 100);
        }
        return cachedPercent;
    }
}
