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
     * The fourth argument ends up in maxPosition and the fifth in completed, whatever their
     * parameter names say; callers pass the play state and the sound flag.
     */
    public VideoEvent(String type, int duration, int position, int maxPosition, boolean hasSound) {
        this.type = type;
        this.progress = new VideoProgress();
        progress.duration = duration;
        progress.playedTime = position;
        progress.maxPosition = maxPosition;
        progress.completed = hasSound;
    }

    @Override
    public String getType() {
        return type;
    }
}
