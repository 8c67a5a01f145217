package com.fenvenex.xm.newvideo.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The engine on android.media.MediaPlayer: calls go to it, its reports come back to the
 * listeners (on the thread that created it) naming this engine.
 */
public class SystemMediaPlayer implements BasePlayer {
    /**
     * Created with this object, so its reports run on the creating thread's Looper if it has one,
     * otherwise on the main thread.
     */
    private final MediaPlayer player = new MediaPlayer();

    public void setOnPreparedListener(final OnPreparedListener listener) {
        // null clears the listener on MediaPlayer too. Each call makes a new wrapper, so the last
        // call wins.
        player.setOnPreparedListener(listener == null ? null : new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(SystemMediaPlayer.this);
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(SystemMediaPlayer.this);
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        player.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The listener's answer goes back to MediaPlayer unchanged.
                return listener.onError(SystemMediaPlayer.this, what, extra);
            }
        });
    }

    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener(listener == null ? null : new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                listener.onBufferingUpdate(SystemMediaPlayer.this, percent);
            }
        });
    }

    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(listener == null ? null : new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                listener.onSeekComplete(SystemMediaPlayer.this);
            }
        });
    }

    public void setOnInfoListener(final OnInfoListener listener) {
        player.setOnInfoListener(listener == null ? null : new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return listener.onInfo(SystemMediaPlayer.this, what, extra);
            }
        });
    }

    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        player.setOnVideoSizeChangedListener(listener == null ? null : new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // MediaPlayer gives no sample aspect ratio, so 1:1 (square pixels) is reported.
                listener.onVideoSizeChanged(SystemMediaPlayer.this, width, height, 1, 1);
            }
        });
    }

    public MediaPlayer getMediaPlayer() {
        return player;
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public long getCurrentPosition() {
        // MediaPlayer works in int milliseconds; the value is widened to long here.
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public void reset() {
        // Back to idle: a data source must be set and prepared again before start.
        player.reset();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public void release() {
        // After release, the engine must not be used again.
        player.release();
    }

    public void seekTo(long position) {
        // The position must fit in int milliseconds, which is up to about 24.8 days.
        player.seekTo((int) position);
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    /**
     * setDisplay and setSurface replace each other; only the last one set is drawn on.
     */
    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    /**
     * Takes effect only with a SurfaceHolder display, not with a plain Surface.
     */
    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    /**
     * Has effect only if the app holds the WAKE_LOCK permission.
     */
    public void setWakeMode(Context context, int mode) {
        player.setWakeMode(context, mode);
    }

    public void setDataSource(String path) throws IOException {
        // Valid only in the idle state, that is, after creation or reset.
        player.setDataSource(path);
    }

    public void setVolume(float left, float right) {
        // Each channel runs from 0.0 to 1.0.
        player.setVolume(left, right);
    }
}
