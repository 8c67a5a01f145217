/*
 * Playback callback contract: one generic event plus one method per player stage, each given the
 * current VideoProgress. AdItem and AdTrackedItem override methods of these names.
 */
package com.fenvenex.xm.ad;

import com.fenvenex.xm.video.VideoEvent;
import com.fenvenex.xm.video.VideoProgress;

public interface AdVideoListener {
    void onVideoEvent(VideoEvent event);
    void onVideoStart(VideoProgress progress);
    void onVideoProgress(VideoProgress progress);
    void onVideoPause(VideoProgress progress);
    void onVideoResume(VideoProgress progress);
    void onVideoComplete(VideoProgress progress);
    void onVideoError(VideoProgress progress);
    void onVideoClose(VideoProgress progress);
    void onVideoSkip(VideoProgress progress);
}
