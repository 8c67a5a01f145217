package com.fenvenex.xm.newvideo.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.TextureView;
import android.view.View;

import com.fenvenex.shadow.base.VideoPlayer;
import com.fenvenex.xm.newvideo.model.VideoSource;

/**
 * The SDK's video player (what AdManager's player factory makes): a TextureView the video draws
 * on, played by a VideoManager whose reports reach the player's listeners on the main thread.
 * The first error a player meets is reported once.
 */
public class VideoPlayerView extends TextureView implements VideoPlayer, TextureView.SurfaceTextureListener {
    private final VideoManager manager;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private boolean prepareRequested;
    private boolean prepared;
    private boolean failed;
    private boolean withAudio = true;

    public VideoPlayerView(Context context) {
        super(context);
        // The handler runs on the main looper, so the listeners are called on the main thread
        // whatever thread the manager reports from.
        manager = new VideoManager(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onReport(msg);
            }
        });
        setSurfaceTextureListener(this);
    }

    /**
     * 305 means prepared, 302 done, 303/308/312 errors, 304 info. Other codes are ignored.
     */
    private void onReport(Message msg) {
        if (msg.what == 305) {
            // Set before the listener runs, so a listener that asks for duration or position
            // already gets real values.
            prepared = true;
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
        } else if (msg.what == 302 && completionListener != null) {
            completionListener.onCompletion();
        } else if ((msg.what == 303 || msg.what == 308 || msg.what == 312) && !failed) {
            failed = true;
            if (errorListener != null) {
                errorListener.onError(msg.arg1, msg.arg2);
            }
        } else if (msg.what == 304 && infoListener != null) {
            infoListener.onInfo(msg.arg1, msg.arg2);
        }
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setVideoURI(Uri uri) {
        // The URI is passed on as a string. A path starting with "/" plays as a local file.
        manager.setDataSource(new VideoSource(uri.toString()));
    }

    /**
     * The first start prepares the video, which then plays; later ones play on from where it is.
     */
    @Override
    public void start() {
        // The first call passes true, which makes the manager prepare. Later calls pass false and
        // play on without preparing again.
        manager.playFrom(!prepareRequested, 0, withAudio);
        // Set after the call, so only the very first start prepares, whatever that prepare's
        // outcome.
        prepareRequested = true;
    }

    @Override
    public void pause() {
        manager.pause();
    }

    /**
     * Plays on from the position, never back from where it is.
     */
    @Override
    public void seekTo(int position) {
        // A seek keeps the current sound setting.
        manager.playFrom(false, position, withAudio);
    }

    /**
     * 3 playing, 4 paused, else 1.
     */
    @Override
    public int getCurrentStatus() {
        // Paused is checked first, so a manager that reports both paused and playing gives 4.
        return manager.isPaused() ? 4 : manager.isPlaying() ? 3 : 1;
    }

    @Override
    public int getDuration() {
        MediaPlayer player = mediaPlayer();
        // 0 before prepare and after release.
        return player == null ? 0 : player.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        MediaPlayer player = mediaPlayer();
        return player == null ? 0 : player.getCurrentPosition();
    }

    private MediaPlayer mediaPlayer() {
        try {
            // The engine is never read before prepared. Any error while getting it also gives
            // null, so duration and position fall back to 0.
            return prepared ? manager.getMediaPlayer() : null;
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    public boolean isPlaying() {
        return manager.isPlaying();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void release() {
        // Cleared first, so duration and position give 0 once release has begun.
        prepared = false;
        manager.release();
    }

    /**
     * Any volume above 0 plays with sound, 0 plays quiet.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // (0, 0.5) still plays with sound; only both at 0 is quiet. The setting also applies to
        // later start and seek calls.
        withAudio = leftVolume > 0 || rightVolume > 0;
        manager.setQuietPlay(!withAudio);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Each new surface is handed to the manager, for instance after the view is attached
        // again.
        manager.setSurfaceTexture(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the view release the SurfaceTexture, so nothing may draw on it
        // afterwards.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
