/*
 * Plays an ad video inside an activity. It builds the overlay template from the ad, creates a
 * player through the ad manager, and turns player callbacks and overlay actions into VideoEvent
 * objects for the event router. A main-thread handler runs a one-second timer that refreshes the
 * countdown, sends tick events and fires the quartile events "3" to "6". playState tracks the
 * phase: 1 before preparation, 3 playing, 4 paused, 5 error, 6 completed; most events carry it.
 * The close dialog, the error dialog and the end-card dialog all leave through exitWithCode, which
 * reports close type "12" and finishes the activity.
 */
package com.fenvenex.xm.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fenvenex.mediation.R;
import com.fenvenex.shadow.base.VideoPlayer;
import com.fenvenex.xm.TouchInfo;
import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.ad.AdManager;
import com.fenvenex.xm.dialog.DialogBinder;
import com.fenvenex.xm.dialog.ErrorDialog;
import com.fenvenex.xm.dialog.RewardCloseDialog;
import com.fenvenex.xm.listener.DownloadStatusListener;
import com.fenvenex.xm.view.overlay.AdContainer;
import com.fenvenex.xm.view.overlay.TemplateFactory;
import com.fenvenex.xm.view.overlay.ViewListener;

/**
 * loadVideo registers this object as the player's prepared, completion, error and info listener.
 */
public class VideoPresenter implements VideoPlayer.OnCompletionListener, VideoPlayer.OnErrorListener, VideoPlayer.OnInfoListener, VideoPlayer.OnPreparedListener {

    public interface Callback {
        void onVideoPrepared();
    }

    private Activity activity;

    private View rootView;

    private VideoPlayer player;

    private FrameLayout videoContainer;

    private ProgressBar loadingBar;

    private EventRouter eventRouter;

    private AdContainer overlay;

    private AdData adInfo;

    private Callback callback;

    // 回调基于此渲染倒计时
    private int remainingSeconds = 0;

    /**
     * Index of the next quartile the timer will report, from 0 to 4. loadVideo does not reset it,
     * so a retried load does not resend quartiles that were already sent.
     */
    int quartileIndex = 0;

    private RewardCloseDialog exitDialog;

    private int errorCount = 0;

    private int playState = 1;

    /**
     * Player duration in ms, captured in onPrepared. It stays 0 until then, so events sent earlier
     * carry 0.
     */
    private int duration;

    /**
     * Last playback position read by the timer; only the timer updates it.
     */
    private int position;

    /**
     * Main-looper handler used only for the progress timer. stopProgressTimer removes every
     * callback on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Receives overlay actions: a click reports type "17" with its touch info, the voice toggle
     * changes player volume, and close opens the exit dialog.
     */
    private ViewListener controlListener = new ViewListener() {
        @Override
        public void onAdClick(TouchInfo touchInfo) {
            VideoEvent event = new VideoEvent("17", duration, position, playState, soundEnabled);
            event.touchInfo = touchInfo;
            eventRouter.onEvent(event);
        }

        @Override
        public void onVoiceChanged(boolean soundOn) {
            soundEnabled = soundOn;
            if (soundOn) {
                AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null && player != null) {
                    // 获取系统当前音量
                    float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    player.setVolume(currentVolume, currentVolume);
                }
            } else {
                if (player != null) {
                    player.setVolume(0f, 0f);
                }
            }
        }

        @Override
        public void onClose() {
            // Shows the exit dialog, then pauses and reports "8". Giving up reports skip "10" and
            // exits with code 0; continuing resumes playback and reports "9".
            exitDialog = new RewardCloseDialog(activity, new RewardCloseDialog.RewardCloseListener() {
                @Override
                public void onGiveUp() {
                    VideoEvent event = new VideoEvent("10", duration, position, playState, soundEnabled);
                    eventRouter.onEvent(event);
                    exitWithCode(0);
                }

                @Override
                public void onContinue() {
                    resume();
                    playState = 3;
                    VideoEvent event = new VideoEvent("9", duration, position, 7, soundEnabled);
                    eventRouter.onEvent(event);
                }
            });
            exitDialog.show();
            pause();
            playState = 4;
            VideoEvent event = new VideoEvent("8", duration, position, playState, soundEnabled);
            eventRouter.onEvent(event);
        }
    };

    private DownloadStatusListener downloadListener;

    // 声音
    private boolean soundEnabled;

    /**
     * With a null router nothing is set up, so the views, player and ad stay null. Otherwise the
     * order matters: initViews must create the overlay and videoContainer before loadVideo adds
     * the player view and setupDownloadButton sets the button text.
     */
    public VideoPresenter(Activity activity, View rootView, EventRouter eventRouter) {
        this.rootView = rootView;
        this.activity = activity;
        this.eventRouter = eventRouter;
        if (this.eventRouter != null) {
            adInfo = this.eventRouter.getAd();
            initViews();
            loadVideo();
            setupDownloadButton();
        }
    }

    /**
     * For download ads, a listener is registered on the ad and rewrites the overlay button text
     * for each download state. Other ads get one fixed label, set once.
     */
    private void setupDownloadButton() {
        if (adInfo.isDownloadAd()) {
            downloadListener = new DownloadStatusListener() {
                private long lastTime;
                private int lastPercent;

                @Override
                public void onIdle() {
                    if (overlay != null) {
                        overlay.setOperationText("\u7acb\u5373\u4e0b\u8f7d");
                    }
                }

                @Override
                public void onProgress(int percent) {
                    if (overlay != null) {
                        long now = System.currentTimeMillis();
                        // Throttles redraws. A new percent is shown only if it changed and more
                        // than 100 ms have passed since the last update; 100 always shows. For
                        // example, 41 arriving 50 ms after 40 is skipped. lastTime starts at 0, so
                        // the first update always passes.
                        if (percent == 100 || (percent != lastPercent && now - lastTime > 100)) {
                            lastTime = now;
                            lastPercent = percent;
                            overlay.setOperationText("\u4e0b\u8f7d\u4e2d" + percent + "%");
                        }
                    }
                }

                @Override
                public void onFailed(int code) {
                    if (overlay != null) {
                        overlay.setOperationText("\u7acb\u5373\u4e0b\u8f7d");
                    }
                }

                @Override
                public void onDownloaded() {
                    if (overlay != null) {
                        overlay.setOperationText("\u5b89\u88c5\u5e94\u7528");
                    }
                }

                @Override
                public void onInstalled() {
                    if (overlay != null) {
                        overlay.setOperationText("\u6253\u5f00\u5e94\u7528");
                    }
                }
            };
            adInfo.setDownloadListener(downloadListener);
        } else {
            if (overlay != null) {
                overlay.setOperationText("\u67e5\u770b\u8be6\u60c5");
            }
        }
    }

    /**
     * Screen templates and regular templates come from different factory methods. The overlay is
     * bound to the root container first, then attached to the video container.
     */
    private void initViews() {
        RelativeLayout containerView = rootView.findViewById(R.id.xm_rl_container);
        if (adInfo.isScreenTemplate()) {
            overlay = TemplateFactory.createScreenTemplate(adInfo.getTemplateType());
        } else {
            overlay = TemplateFactory.createTemplate(adInfo.getTemplateType());
        }
        overlay.bind(activity, containerView, adInfo, controlListener);

        videoContainer = rootView.findViewById(R.id.xm_video_container);
        loadingBar = rootView.findViewById(R.id.xm_loading_progressbar);
        overlay.attachTo(videoContainer);

        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            // 根据当前音量判断是否有声
            soundEnabled = am.getStreamVolume(AudioManager.STREAM_MUSIC) > 0;
        }

        // Types "2" and "32" are sent before any player exists, so they carry duration 0, position
        // 0 and playState 1.
        VideoEvent event = new VideoEvent("2", duration, position, playState, soundEnabled);
        eventRouter.onEvent(event);

        VideoEvent event1 = new VideoEvent("32", duration, position, playState, soundEnabled);
        eventRouter.onEvent(event1);
    }

    public void loadVideo() {
        String videoUrl = eventRouter.getVideoUrl();
        if (TextUtils.isEmpty(videoUrl)) {
            activity.finish();
            return;
        }
        // Also used for retry, so the previous player is released and its view removed first.
        if (player != null) {
            player.release();
        }
        videoContainer.removeAllViews();
        // A fresh player is created for each load. It gets all four listeners before its view is
        // added and playback starts.
        player = AdManager.getInstance().createPlayer(activity);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        videoContainer.addView(player.getView());
        Uri uri = Uri.parse(videoUrl);
        player.setVideoURI(uri);
        player.start();
        setScreenOn(true);
    }

    @Override
    public void onPrepared() {
        if (callback != null) {
            callback.onVideoPrepared();
        }
        duration = getDuration();
        // A positive remainder means an earlier load had already counted down, as after a retry,
        // so playback seeks to the same remaining time. With 30000 ms and 12 s left, it seeks to
        // 18000 ms. Otherwise the countdown starts at the full length, 30 s for 30000 ms.
        if (remainingSeconds > 0) {
            if (player != null) {
                player.seekTo(getDuration() - remainingSeconds * 1000);
            }
        } else {
            remainingSeconds = getDuration() / 1000;
        }
        if (overlay != null) {
            overlay.updateProgress(getDuration() / 1000, remainingSeconds);
        }
        startProgressTimer();
        loadingBar.setVisibility(View.INVISIBLE);
        playState = 3;
        // The immediate tick is sent only while the timer has not yet recorded a position, so a
        // reload after playback had advanced skips it.
        if (position == 0) {
            VideoEvent event = new VideoEvent("tick", duration, position, playState, soundEnabled);
            eventRouter.onEvent(event);
        }
        // Start type "1" is posted to the root view, so the view's size is read on a later
        // main-thread pass rather than inside this callback. The router needs touchInfo for this
        // type.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                VideoEvent event = new VideoEvent("1", duration, position, playState, soundEnabled);
                TouchInfo info = new TouchInfo();
                info.setWidth(rootView.getWidth());
                info.setHeight(rootView.getHeight());
                event.touchInfo = info;
                eventRouter.onEvent(event);
            }
        });
    }

    public void resume() {
        if (player != null) {
            player.start();
            startProgressTimer();
            setScreenOn(true);
        }
        if (overlay != null) {
            overlay.show();
        }
        playState = 3;
    }

    /**
     * Stops the timer along with playback, so the countdown and ticks freeze while paused.
     * playState becomes 4 even when there is no player.
     */
    public void pause() {
        if (player != null) {
            player.pause();
            stopProgressTimer();
            setScreenOn(false);
        }
        if (overlay != null) {
            overlay.onExposed();
        }
        playState = 4;
    }

    public void stop() {
        if (player != null) {
            player.release();
            stopProgressTimer();
            setScreenOn(false);
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public boolean isPaused() {
        return player != null && player.getCurrentStatus() == 4;
    }

    public boolean isDialogShowing() {
        return exitDialog != null && exitDialog.isShowing();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private void setScreenOn(boolean on) {
        if (player != null) {
            player.setKeepScreenOn(on);
        }
    }

    private int getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    private int getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Clears any pending timer first, so at most one is queued. The first run comes one second
     * after the call. Each run re-posts itself before its work, so it keeps firing every second
     * until stopProgressTimer removes it.
     */
    private void startProgressTimer() {
        stopProgressTimer();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(this, 1000);
                int duration = getDuration();
                position = getCurrentPosition();
                // When the player reports a duration and a position, the remainder is recomputed:
                // 30000 and 12500 ms give 17 s. Before that, the countdown just drops by one each
                // second.
                if (duration > 0 && position > 0) {
                    remainingSeconds = (duration - position) / 1000;
                } else {
                    remainingSeconds--;
                }
                if (overlay != null) {
                    overlay.setProgress(remainingSeconds);
                }
                // The tick carries the duration saved in onPrepared, not the local value just
                // read.
                VideoEvent event = new VideoEvent("tick", VideoPresenter.this.duration, position, playState, soundEnabled);
                eventRouter.onEvent(event);
                float[] quartiles = new float[]{0, 0.25f, 0.5f, 0.75f};
                int length = quartiles.length;
                String[] events = new String[]{"3", "4", "5", "6"};
                // At most one quartile fires per run, and they fire in order. "3" fires at the
                // first positive position; "4", "5" and "6" fire once position reaches 25%, 50%
                // and 75% of duration, so with 20000 ms, "4" needs 5000 ms. Thresholds passed
                // between runs fire on consecutive runs.
                if (position > 0 && quartileIndex < length) {
                    if (position >= quartiles[quartileIndex] * duration) {
                        // 上报video progress
                        VideoEvent event1 = new VideoEvent(events[quartileIndex], VideoPresenter.this.duration, position, playState, soundEnabled);
                        eventRouter.onEvent(event1);
                        quartileIndex = quartileIndex + 1;
                    }
                }
            }
        }, 1000);
    }

    private void stopProgressTimer() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops the timer and binds the end-card dialog: its click reports "17" and its close exits
     * with code 0. Then it moves the video container to the top with no margin and hides it if the
     * template asks. Finally it reports "7", which the router turns into the end-card callback.
     */
    @Override
    public void onCompletion() {
        stopProgressTimer();
        if (overlay != null) {
            DialogBinder binder = new DialogBinder() {
                @Override
                public void onAdClick(TouchInfo info) {
                    VideoEvent event = new VideoEvent("17", duration, position, playState, soundEnabled);
                    event.touchInfo = info;
                    eventRouter.onEvent(event);
                }

                @Override
                public void onClose() {
                    onDialogCancel();
                }
            };
            overlay.bindDialog(activity, adInfo, binder);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = 0;
        videoContainer.setLayoutParams(params);
        if (overlay.hidesVideoOnCompletion()) {
            videoContainer.setVisibility(View.GONE);
        }
        playState = 6;
        VideoEvent event = new VideoEvent("7", duration, position, playState, soundEnabled);
        eventRouter.onEvent(event);
    }

    /**
     * Stops the timer and shows the error dialog, whose retry calls loadVideo again. Then it
     * reports "33" with playState 5.
     */
    @Override
    public boolean onError(int what, int extra) {
        stopProgressTimer();
        showErrorDialog();
        playState = 5;
        VideoEvent event = new VideoEvent("33", duration, position, playState, soundEnabled);
        eventRouter.onEvent(event);
        return true;
    }

    /**
     * Stops the countdown timer while the player buffers and restarts it when buffering ends, so
     * the remaining time and ticks do not advance during stalls. Other info codes are ignored.
     */
    @Override
    public boolean onInfo(int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                stopProgressTimer();
                break;
            }
            case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                startProgressTimer();
                break;
            }
        }
        return false;
    }

    /**
     * Does nothing once the activity is finishing. Otherwise the counter grows before the dialog
     * receives it; give up exits with code 1 and retry reloads the video.
     */
    private void showErrorDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        errorCount++;
        ErrorDialog dialog = new ErrorDialog(activity);
        dialog.setListener(new ErrorDialog.ErrorListener() {
            @Override
            public void onGiveUp() {
                exitWithCode(1);
            }

            @Override
            public void onRetry() {
                loadVideo();
            }
        });
        dialog.showError(errorCount);
    }

    private void onDialogCancel() {
        exitWithCode(0);
    }

    /**
     * Reports close type "12" with the given code before finishing, so the router's callbacks run
     * while the activity is still open. finish is skipped if the activity is already finishing.
     */
    private void exitWithCode(int code) {
        VideoEvent event = new VideoEvent("12", duration, position, playState, soundEnabled);
        event.code = code;
        eventRouter.onEvent(event);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
