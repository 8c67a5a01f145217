/*
 * Report event that carries a type string, an optional close code and touch info. It also holds a
 * new progress snapshot, filled in the constructor from duration, position, play state and the
 * sound flag.
 */
package com.fenvenex.xm.video;

import com.fenvenex.xm.TouchInfo;
import com.fenvenex.xm.report.ReportEvent;

/**
 * 视频事件及其播放进度
 */
public class VideoEvent implements ReportEvent {
    public String type;
    public int code;

    public TouchInfo touchInfo;

    public VideoProgress progress;

    /**
     * Callers pass the play state fourth and the sound flag fifth.
     */
    public VideoEvent(String type, int duration, int position, int playState, boolean hasSound) {
        this.type = type;
        this.progress = new VideoProgress();
        progress.duration = duration;
        progress.playedTime = position;
        progress.state = playState;
        progress.soundOn = hasSound;
    }

    @Override
    public String getType() {
        return type;
    }
}
