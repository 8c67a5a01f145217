package com.fenvenex.xm.video;

import com.fenvenex.xm.TouchInfo;
import com.fenvenex.xm.report.ReportEvent;

/**
 * 视频事件及其播放进度
 */
public class VideoEvent implements ReportEvent {
    public String type;
    public int index;

    public TouchInfo adInfo;

    public VideoProgress progress;

    /**
     * Callers pass the play state fourth; the sound flag lands in completed.
     */
    public VideoEvent(String type, int duration, int position, int playState, boolean hasSound) {
        this.type = type;
        this.progress = new VideoProgress();
        progress.duration = duration;
        progress.playedTime = position;
        progress.state = playState;
        progress.completed = hasSound;
    }

    @Override
    public String getType() {
        return type;
    }
}
