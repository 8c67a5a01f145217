/*
 * Player created by PlayerFactory. Callers set the listeners and a URI, control playback with
 * start, pause, seekTo and release, and place getView in their layout. The four listener types are
 * nested here.
 */
package com.fenvenex.shadow.base;

import android.net.Uri;
import android.view.View;

/**
 * 视频播放器接口.<br>
 */

public interface VideoPlayer {
    void setOnErrorListener(OnErrorListener listener);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setKeepScreenOn(boolean on);

    void setVideoURI(Uri uri);

    void seekTo(int position);

    int getCurrentStatus();

    int getDuration();

    int getCurrentPosition();

    boolean isPlaying();

    View getView();

    void release();

    void pause();

    void start();

    /**
     * Left and right channel volumes are set separately.
     */
    public void setVolume(float leftVolume, float rightVolume);

    interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }
}
