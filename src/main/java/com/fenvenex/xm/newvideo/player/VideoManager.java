/*
 * Drives one SystemMediaPlayer from a dedicated background HandlerThread. Each public call becomes
 * a message on workHandler, and onMessage carries it out against the player while tracking a
 * numeric playback state. Results and player callbacks go out as numbered messages to the caller's
 * listenerHandler. Calls made while a release is in flight are held in a pending list and replayed
 * once the release finishes, or when a surface is set. The expected order is data source, then
 * preparation, then start, with surfaces set at any point; an operation that arrives in a state
 * that does not allow it moves the manager to the error state.
 */
package com.fenvenex.xm.newvideo.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.fenvenex.shadow.base.DebugLog;
import com.fenvenex.shadow.base.WeakHandler;
import com.fenvenex.xm.newvideo.VideoEnvironment;
import com.fenvenex.xm.newvideo.model.VideoSource;

import java.util.ArrayList;

/**
 * Registers itself for every callback of its own player and as the message listener of its worker
 * handler, so player events and queued operations all pass through this object.
 */
public class VideoManager implements WeakHandler.MessageListener, BasePlayer.OnBufferingUpdateListener,
        BasePlayer.OnCompletionListener, BasePlayer.OnErrorListener, BasePlayer.OnInfoListener,
        BasePlayer.OnPreparedListener, BasePlayer.OnSeekCompleteListener, BasePlayer.OnVideoSizeChangedListener {
    private static final String TAG = "d";
    /**
     * Operation codes sent to workHandler and dispatched in onMessage; the separate 300-range and
     * 100-range codes passed to listenerHandler are a different namespace.
     */
    private static final int OP_START = 100;
    private static final int OP_PAUSE = 101;
    private static final int OP_RESET = 102;
    private static final int OP_RELEASE = 103;
    private static final int OP_PREPARE_ASYNC = 104;
    private static final int OP_STOP = 105;
    private static final int OP_SEEKTO = 106;
    private static final int OP_SET_DATASOURCE = 107;
    private static final int OP_REQUEST_DURATION = 108;
    private static final int OP_REQUEST_CUR_POSITION = 109;
    private static final int OP_SET_DISPLAY = 110;
    private static final int OP_SET_SURFACE = 111;
    /**
     * Static, so a volume change saved by one instance is restored by whichever instance next
     * releases its player.
     */
    private static boolean volumeChanged;
    /**
     * Receives every outgoing notification; may be null, and each send checks for that.
     */
    private Handler listenerHandler;
    /**
     * Created lazily by queueRunnable; it holds work submitted while releasing is true.
     */
    private ArrayList<Runnable> pendingRunnables;
    /**
     * Bound to the looper of the thread started in the constructor, so every operation runs in
     * message order on that thread.
     */
    private final Handler workHandler;
    private SystemMediaPlayer player;
    /**
     * State codes as assigned in this class: 200 error, 201 idle or reset, 202 data source set,
     * 203 released, 205 prepared, 206 started, 207 paused, 208 stopped, 209 completed without
     * looping.
     */
    private int state;
    private boolean looping;
    /**
     * True from release() until OP_RELEASE has run; while set, runOrQueue defers work instead of
     * running it.
     */
    private boolean releasing;
    /**
     * Guards runPendingRunnables against re-entry when a flushed runnable leads back into a flush.
     */
    private boolean runningPending;
    /**
     * Stream volume captured before a user volume change, written back by restoreVolume.
     */
    private int savedVolume;
    /**
     * Accumulated milliseconds of playback; playStartTime is 0 while no playing interval is open.
     */
    private long playedTime;
    private long playStartTime;
    /**
     * Millisecond position to seek to right after the next successful start; -1 means no seek.
     */
    private long startPosition;
    /**
     * Ensures the 308 error notification is sent at most once per player instance; initPlayer
     * resets it.
     */
    private boolean errorReported;
    private boolean renderStartSupported;
    /**
     * Set by pause() so the pause still takes effect if it arrives before preparation finishes,
     * and so the state queries report a pause before the worker thread has applied it.
     */
    private boolean pauseRequested;

    /**
     * The playerType argument is not read; a system media player is always created. Starting the
     * thread before building the handler gives the handler a live looper.
     */
    @SuppressLint("unused")
    public VideoManager(Handler listener, int playerType) {
        playedTime = 0;
        errorReported = false;
        player = null;
        looping = false;
        // The initial state is 201, which is one of the two states that accept OP_SET_DATASOURCE.
        state = 201;
        startPosition = -1;
        playStartTime = 0;
        listenerHandler = listener;
        HandlerThread thread = new HandlerThread("VideoManager");
        thread.start();
        workHandler = new WeakHandler(thread.getLooper(), this);
        // The rendering-start info event is only used from API 17.
        renderStartSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
        // The player is built here on the caller's thread; later calls to initPlayer rebuild it
        // only after OP_RELEASE has set player to null.
        initPlayer();
    }

    public VideoManager(Handler listener) {
        this(listener, -1);
    }

    /**
     * Creates and wires a new player only when none exists, so it is a no-op on every call except
     * the first after construction or release.
     */
    private void initPlayer() {
        if (player == null) {
            DebugLog.debug(TAG, "SSMediaPlayerWrapper use System Mediaplayer");
            player = new SystemMediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setOnSeekCompleteListener(this);
            player.setOnInfoListener(this);
            player.setOnVideoSizeChangedListener(this);
            try {
                player.setLooping(looping);
            } catch (Throwable t) {
                DebugLog.debug(TAG, "setLooping error: ", t);
            }
            // A fresh player starts with error reporting re-armed, so its first failure is
            // reported even if the previous player already reported one.
            errorReported = false;
        }
    }

    /**
     * Returns null when the player has been released; any exception thrown by the wrapper
     * propagates to the caller.
     */
    public MediaPlayer getMediaPlayer() throws Throwable {
        return this.player != null ? this.player.getMediaPlayer() : null;
    }

    /**
     * Starts playback either by preparing first, in which case onPrepared issues the start, or by
     * sending OP_START directly to an already prepared player. In both cases startPosition is
     * applied by OP_START after player.start().
     */
    public void playFrom(boolean needPrepare, long position, boolean withAudio) {
        pauseRequested = false;
        if (player != null) {
            setQuietPlay(!withAudio);
        }
        // startPosition is set after prepareAsync only queues a message, so it is in place before
        // onPrepared triggers OP_START on the worker thread.
        if (needPrepare) {
            prepareAsync();
            startPosition = position;
            return;
        }
        // Opens a timing interval; markPlayStart leaves an already open interval untouched.
        markPlayStart();
        if (player != null) {
            try {
                // Never seeks backwards: for a requested 5000 ms with the player at 3000 ms,
                // startPosition becomes 5000; with the player at 8000 ms it becomes 8000, a seek
                // to the current spot.
                startPosition = position > player.getCurrentPosition() ? position : player.getCurrentPosition();
            } catch (Throwable t) {
                DebugLog.debug(TAG, " error: getCurrentPosition", t);
            }
        }
        // During a release this start is queued and replayed after the player has been rebuilt.
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                workHandler.sendEmptyMessageDelayed(OP_START, 0);
            }
        });
    }

    /**
     * Removing any queued OP_START first stops a start from running after this pause, since both
     * are handled in order on the worker thread.
     */
    public void pause() {
        workHandler.removeMessages(OP_START);
        pauseRequested = true;
        workHandler.sendEmptyMessage(OP_PAUSE);
        // Closes the current timing interval immediately, on the caller's thread, rather than when
        // the worker applies the pause.
        markPlayEnd();
    }

    /**
     * Marks the manager released at once and schedules the actual player release on the worker
     * thread; operations already queued on the handler are dropped.
     */
    public void release() {
        state = 203;
        markPlayEnd();
        // Discards work deferred by an earlier release so it is not replayed against a new player.
        clearPending();
        if (workHandler != null) {
            try {
                cancelPendingWork("release");
                // Clears every queued message and callback, so OP_RELEASE sent next is the only
                // remaining work.
                workHandler.removeCallbacksAndMessages(null);
                if (player != null) {
                    releasing = true;
                    // releasing is set only when a player exists; otherwise later calls run
                    // directly rather than being queued.
                    workHandler.sendEmptyMessage(OP_RELEASE);
                }
            } catch (Throwable t) {
                // If scheduling the release fails, the worker thread is stopped so it does not
                // outlive this manager.
                quitHandlerThread();
                DebugLog.error(TAG, "release error: ", t);
            }
        }
    }

    /**
     * OP_PREPARE_ASYNC succeeds only from state 202 or 208, so a data source must be set before
     * playFrom with needPrepare is called.
     */
    private void prepareAsync() {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                if (workHandler != null) {
                    workHandler.sendEmptyMessage(OP_PREPARE_ASYNC);
                }
            }
        });
    }

    /**
     * Allowed from prepared, started, paused, stopped or completed states; otherwise the error
     * state is entered.
     */
    public void stop() {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                if (workHandler != null) {
                    workHandler.sendEmptyMessage(OP_STOP);
                }
            }
        });
    }

    /**
     * Rebuilds the player if a release has cleared it, so a surface set after release attaches to
     * a new player.
     */
    public void setSurfaceTexture(final SurfaceTexture surfaceTexture) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                initPlayer();
                if (workHandler != null) {
                    workHandler.obtainMessage(OP_SET_SURFACE, surfaceTexture).sendToTarget();
                }
            }
        });
    }

    /**
     * Same flow as setSurfaceTexture but passes a SurfaceHolder through OP_SET_DISPLAY; this path
     * does not flush pending work.
     */
    public void setSurfaceHolder(final SurfaceHolder surfaceHolder) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                initPlayer();
                if (workHandler != null) {
                    workHandler.obtainMessage(OP_SET_DISPLAY, surfaceHolder).sendToTarget();
                }
            }
        });
    }

    /**
     * The reply arrives on listenerHandler as code 108 carrying a Long, 0 unless started or
     * stopped.
     */
    public void requestDuration() {
        if (workHandler != null) {
            workHandler.obtainMessage(OP_REQUEST_DURATION).sendToTarget();
        }
    }

    /**
     * The reply arrives as code 109 only when a positive position was read.
     */
    public void requestCurrentPosition() {
        if (workHandler != null) {
            workHandler.obtainMessage(OP_REQUEST_CUR_POSITION).sendToTarget();
        }
    }

    /**
     * Accepted only in state 201 or 203; the URL decides between direct playback and the cache
     * proxy.
     */
    public void setDataSource(final VideoSource videoSource) {
        runOrQueue(new Runnable() {
            @Override
            public void run() {
                initPlayer();
                if (workHandler != null) {
                    workHandler.obtainMessage(OP_SET_DATASOURCE, videoSource).sendToTarget();
                }
            }
        });
    }

    /**
     * Counts a queued OP_START as playing so the answer is right before the worker runs it; a
     * requested pause overrides both.
     */
    public boolean isPlaying() {
        return (state == 206 || this.workHandler.hasMessages(OP_START)) && !this.pauseRequested;
    }

    /**
     * True for any of the three states in which the player holds a prepared stream.
     */
    public boolean isActive() {
        return isPrepared() || isPlaying() || isPaused();
    }

    /**
     * A queued OP_START means the pause is about to be undone, so that case reports not paused.
     */
    public boolean isPaused() {
        return (state == 207 || this.pauseRequested) && !this.workHandler.hasMessages(OP_START);
    }

    public boolean isPrepared() {
        return state == 205;
    }

    /**
     * Runs on the worker thread for every operation code. A failed state check sets error, which
     * is handled once after the switch. Exceptions from the player are logged and leave the state
     * unchanged, except for OP_RELEASE.
     */
    @Override
    public void onMessage(Message msg) {
        // Once the player has been released and set to null, every further operation is ignored.
        if (player != null) {
            int op = msg.what;
            boolean error = false;
            long curpos;
            switch (op) {
                // Runs regardless of errors during release: the listener is told with code 309,
                // which also restores any saved volume, and then the queued work decides whether
                // the thread survives.
                case OP_RELEASE:
                    try {
                        releaseMediaPlayer();
                    } catch (Throwable t) {
                        DebugLog.error(TAG, "OP_RELEASE error: ", t);
                    }
                    this.releasing = false;
                    this.notifyListener(309, null);
                    this.state = 203;
                    this.player = null;
                    // With work deferred during the release, the queued runnables run here and
                    // rebuild the player through initPlayer; with none, the worker thread is shut
                    // down.
                    flushOrQuit();
                    break;
                case OP_RESET:
                    try {
                        this.player.reset();
                        state = 201;
                        break;
                    } catch (Throwable t) {
                        DebugLog.error(TAG, "OP_RESET error: ", t);
                        break;
                    }
                case OP_PREPARE_ASYNC:
                    // Only after a data source (202) or a stop (208) may the player prepare again.
                    if (this.state == 202 || this.state == 208) {
                        DebugLog.debug(TAG, "OP_PREPARE_ASYNC");
                        try {
                            this.player.getMediaPlayer().prepareAsync();
                            if (this.listenerHandler != null) {
                                // Code 312 is sent with a 10000 ms delay; OP_START removes it, so
                                // it reaches the listener only if no start happens within that
                                // time.
                                this.listenerHandler.sendEmptyMessageDelayed(312, 10000 /*10s*/);
                                break;
                            }
                            break;
                        } catch (Throwable t) {
                            DebugLog.error(TAG, "OP_PREPARE_ASYNC error: ", t);
                            break;
                        }
                    }
                    error = true;
                    break;
                case OP_START:
                    DebugLog.debug(TAG, "OP_START");
                    // Starting is allowed from prepared, started, paused or completed; calling
                    // start while already playing is accepted.
                    if (this.state == 205 || this.state == 206 || this.state == 207 || this.state == 209) {
                        DebugLog.debug(TAG, "OP_START#2");
                        try {
                            this.player.start();
                            state = 206;
                            // The seek comes after start and consumes startPosition, so a later
                            // OP_START does not repeat it.
                            if (startPosition >= 0) {
                                this.player.seekTo(startPosition);
                                startPosition = -1;
                            }
                            if (this.listenerHandler != null) {
                                // Cancels the delayed 312 from preparation and signals the start
                                // with 313.
                                this.listenerHandler.removeMessages(312);
                                this.listenerHandler.sendEmptyMessage(313);
                            }
                            break;
                        } catch (Throwable t) {
                            t.printStackTrace();
                            break;
                        }
                    }
                    error = true;
                    break;
                case OP_PAUSE:
                    // Pausing before the player has started (for example in state 205) counts as
                    // an error; onPrepared handles that case itself through pauseRequested.
                    if (state == 206 || state == 207 || state == 209) {
                        try {
                            this.player.pause();
                            state = 207;
                            // Clears the request flag so isPlaying and isPaused fall back to the
                            // state value.
                            pauseRequested = false;
                            break;
                        } catch (Throwable t) {
                            DebugLog.error(TAG, "OP_PAUSE error: ", t);
                            break;
                        }
                    }
                    error = true;
                    break;
                case OP_STOP:
                    // The stop moves the state to 208, from which OP_PREPARE_ASYNC may prepare
                    // again.
                    if (state == 205 || state == 206 || state == 208 || state == 207 || state == 209) {
                        try {
                            this.player.stop();
                            state = 208;
                            break;
                        } catch (Throwable t) {
                            DebugLog.error(TAG, "OP_STOP error: ", t);
                            break;
                        }
                    }
                    error = true;
                    break;
                case OP_SEEKTO:
                    // The target position must arrive in msg.obj as a Long; no method shown here
                    // sends OP_SEEKTO.
                    if (state == 206 || state == 207 || state == 209) {
                        try {
                            // Reaching this branch needs a started, paused or completed player;
                            // other states set the error state.
                            this.player.seekTo(((Long) msg.obj).longValue());
                            break;
                        } catch (Throwable t) {
                            DebugLog.debug(TAG, "OP_SEEKTO error: ", t);
                            break;
                        }
                    }
                    error = true;
                    break;
                // Not gated on state, so a surface may be attached at any point in the lifecycle.
                case OP_SET_SURFACE:
                    try {
                        // The Surface(SurfaceTexture) constructor is public from API 14, so older
                        // versions only get the screen-on and wake settings.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            SurfaceTexture surfaceTexture = (SurfaceTexture) msg.obj;
                            Surface surface = new Surface(surfaceTexture);
                            DebugLog.debug(TAG, "OP_SET_SURFACE::" + (surfaceTexture == null ? "surfaceTexture==null" : "surfaceTexture != null"));
                            this.player.setSurface(surface);
                        }
                        this.player.setScreenOnWhilePlaying(true);
                        this.player.setWakeMode(VideoEnvironment.getContext(), 10);
                        // Replays work deferred during a release once the new surface is in place.
                        flushPending();
                        break;
                    } catch (Throwable t) {
                        DebugLog.debug(TAG, "OP_SET_SURFACE error: ", t);
                        break;
                    }
                // Not gated on state; the holder is passed to the player as given, including null.
                case OP_SET_DISPLAY:
                    try {
                        SurfaceHolder surfaceHolder = (SurfaceHolder) msg.obj;
                        DebugLog.debug(TAG, "OP_SET_DISPLAY::" + (surfaceHolder == null ? "surfaceHolder==null" : "surfaceHolder != null"));
                        this.player.setDisplay(surfaceHolder);
                        this.player.setScreenOnWhilePlaying(true);
                        break;
                    } catch (Throwable t) {
                        DebugLog.debug(TAG, "OP_SET_DISPLAY error: ", t);
                        break;
                    }
                case OP_SET_DATASOURCE:
                    // Only an idle (201) or released (203) state accepts a new source; otherwise
                    // the error state is entered.
                    if (state == 201 || state == 203) {
                        try {
                            VideoSource videoSource = (VideoSource) msg.obj;
                            String cachePath = videoSource.url;
                            // Local files are played directly, everything else goes through the cache proxy
                            if (cachePath == null || !cachePath.startsWith("/")) {
                                String proxyurl = VideoEnvironment.getCacheProxy().getProxyUrl(videoSource);
                                DebugLog.debug("cache009", "使用Video缓存--OP_SET_DATASOURCE---proxyurl=" + proxyurl);
                                this.player.setDataSource(proxyurl);
                            } else {
                                DebugLog.debug("cache009", "使用URL=" + cachePath);
                                this.player.setDataSource(cachePath);
                            }
                            // State 202 is what permits OP_PREPARE_ASYNC afterwards.
                            this.state = 202;
                            break;
                        } catch (Throwable t) {
                            DebugLog.error(TAG, "OP_SET_DATASOURCE error: ", t);
                            break;
                        }
                    }
                    error = true;
                    break;
                // Duration is read only while started or stopped; any other state or failure
                // reports 0.
                case OP_REQUEST_DURATION:
                    curpos = 0;
                    if (this.state == 206 || this.state == 208) {
                        try {
                            curpos = this.player.getDuration();
                        } catch (Throwable t) {
                            DebugLog.debug(TAG, "OP_REQUEST_DURATION error: ", t);
                        }
                    }
                    // Always replies, so a caller waiting on 108 gets an answer even when no
                    // duration could be read.
                    notifyListener(108, Long.valueOf(curpos));
                    break;
                case OP_REQUEST_CUR_POSITION:
                    curpos = 0;
                    // Position is read only while started or paused.
                    if (this.state == 206 || this.state == 207) {
                        try {
                            curpos = this.player.getCurrentPosition();
                        } catch (Throwable t) {
                            DebugLog.debug(TAG, "OP_REQUEST_CUR_POSITION error: ", t);
                            curpos = 0;
                        }
                    }
                    // A position of 0, from an unread state or a failure, produces no reply at
                    // all.
                    if (curpos > 0) {
                        notifyListener(109, Long.valueOf(curpos));
                        break;
                    }
                    break;
                default:
                    break;
            }
            // Any operation refused by its state check lands here; the op code travels in the 308
            // message so the listener can tell which call failed.
            if (error) {
                this.state = 200;
                if (!this.errorReported) {
                    notifyListener(308, Integer.valueOf(msg.what));
                    this.errorReported = true;
                }
            }
        }
    }

    /**
     * Resets before releasing and detaches all seven listeners so no callback from the old player
     * reaches this manager; each player call is guarded separately so one failure does not skip
     * the rest.
     */
    private void releaseMediaPlayer() {
        if (this.player != null) {
            try {
                this.player.reset();
            } catch (Throwable t) {
                DebugLog.debug(TAG, "releaseMediaplayer error1: ", t);
            }
            this.player.setOnPreparedListener(null);
            this.player.setOnCompletionListener(null);
            this.player.setOnErrorListener(null);
            this.player.setOnBufferingUpdateListener(null);
            this.player.setOnSeekCompleteListener(null);
            this.player.setOnInfoListener(null);
            this.player.setOnVideoSizeChangedListener(null);
            try {
                this.player.release();
            } catch (Throwable t) {
                DebugLog.debug(TAG, "releaseMediaplayer error2: ", t);
            }
        }
    }

    /**
     * Quitting the looper ends the worker thread; messages sent to workHandler afterwards are not
     * processed.
     */
    private void quitHandlerThread() {
        if (this.workHandler != null && this.workHandler.getLooper() != null) {
            try {
                DebugLog.debug(TAG, "onDestory............");
                this.workHandler.getLooper().quit();
            } catch (Throwable t) {
                DebugLog.debug(TAG, "onDestroy error: ", t);
            }
        }
    }

    /**
     * All state-driven notifications go through here so that the release code 309 can restore
     * volume before the listener learns of it.
     */
    private void notifyListener(int msgID, Object obj) {
        if (msgID == 309) {
            restoreVolume();
        }
        if (this.listenerHandler != null) {
            this.listenerHandler.obtainMessage(msgID, obj).sendToTarget();
        }
    }

    /**
     * Forwards buffering percent as code 301 only for this manager's current player, ignoring
     * callbacks from a stale instance.
     */
    @Override
    public void onBufferingUpdate(BasePlayer basePlayer, int percent) {
        if (this.player == basePlayer && this.listenerHandler != null) {
            this.listenerHandler.obtainMessage(301, Integer.valueOf(percent)).sendToTarget();
        }
    }

    /**
     * With looping enabled the state stays at 206; otherwise it becomes 209, from which OP_START
     * may restart playback.
     */
    @Override
    public void onCompletion(BasePlayer basePlayer) {
        if (this.looping) {
            state = 206;
        } else {
            state = 209;
        }
        if (this.listenerHandler != null) {
            this.listenerHandler.obtainMessage(302).sendToTarget();
        }
        // Completion closes the current timing interval.
        cancelPendingWork("completion");
        markPlayEnd();
    }

    /**
     * Moves the state to 200 immediately, forwards the raw codes as 303, and drops pending
     * duration and position queries that would read from a failed player.
     */
    @Override
    public boolean onError(BasePlayer basePlayer, int what, int extra) {
        DebugLog.debug(TAG, "what=" + what + "extra=" + extra);
        state = 200;
        if (this.listenerHandler != null) {
            this.listenerHandler.obtainMessage(303, what, extra).sendToTarget();
        }
        if (this.workHandler != null) {
            workHandler.removeMessages(OP_REQUEST_DURATION);
            workHandler.removeMessages(OP_REQUEST_CUR_POSITION);
        }
        // Shares errorReported with onMessage, so a state error and a player error together
        // produce one 308 notification.
        if (!errorReported) {
            notifyListener(308, Integer.valueOf(what));
            errorReported = true;
        }
        // After a fatal error the worker thread releases the player and quits, and no later
        // operation is processed by this manager.
        if (isFatalError(what, extra)) {
            workHandler.sendEmptyMessage(OP_RELEASE);
        }
        return true;
    }

    // Errors after which the player thread is shut down
    private boolean isFatalError(int what, int extra) {
        // Fatal when what is any of the listed MediaPlayer error constants, or when extra is one
        // of the listed values regardless of what.
        boolean isError = false;
        DebugLog.debug(TAG, "OnError - Error code: " + what + " Extra code: " + extra);
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
            case MediaPlayer.MEDIA_ERROR_IO:
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                isError = true;
                break;
        }
        // The extra check returns directly, so it can make an error fatal even when what is not in
        // the list above.
        switch (extra) {
            case 1:
            case 700:
            case 800:
                return true;
        }
        return isError;
    }

    /**
     * Forwards every info event from the current player as code 304 along with both codes, then
     * updates play timing.
     */
    @Override
    public boolean onInfo(BasePlayer basePlayer, int what, int extra) {
        if (this.player == basePlayer) {
            if (this.listenerHandler != null) {
                this.listenerHandler.obtainMessage(304, what, extra).sendToTarget();
            }
            handleInfo(what, extra);
        }
        // Returning false reports the info event as not consumed.
        return false;
    }

    /**
     * Buffering start closes the timing interval and buffering end reopens it. From API 17 the
     * first rendered frame also opens it, so time spent before the first frame is not counted.
     */
    private void handleInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            markPlayEnd();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (playStartTime <= 0) {
                playStartTime = System.currentTimeMillis();
            }
        } else if (renderStartSupported && what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            if (playStartTime <= 0) {
                playStartTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Runs the follow-up on the worker thread: a pause requested during preparation is applied
     * there, otherwise OP_START runs and applies startPosition.
     */
    @Override
    public void onPrepared(BasePlayer mp) {
        state = 205;
        // The pause is posted directly rather than sent as OP_PAUSE, because OP_PAUSE rejects
        // state 205 as an error.
        if (pauseRequested) {
            this.workHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        player.pause();
                        state = 207;
                        pauseRequested = false;
                    } catch (Throwable t) {
                        DebugLog.debug(TAG, "onPrepared error: ", t);
                    }
                }
            });
        } else {
            // Sending OP_START through the handler keeps it ordered behind any message already
            // queued on the worker thread.
            this.workHandler.sendMessage(workHandler.obtainMessage(OP_START, -1, -1));
        }
        if (this.listenerHandler != null) {
            this.listenerHandler.sendEmptyMessage(305);
        }
        // Before API 17 there is no rendering-start event, so the timing interval opens when
        // preparation finishes.
        markPlayStartOnPrepared();
    }

    private void markPlayStartOnPrepared() {
        if (!this.renderStartSupported && this.playStartTime <= 0) {
            this.playStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Tells the listener a seek finished with code 306; it fires for seeks from OP_SEEKTO and for
     * the startPosition seek in OP_START.
     */
    @Override
    public void onSeekComplete(BasePlayer basePlayer) {
        if (this.listenerHandler != null) {
            this.listenerHandler.sendEmptyMessage(306);
        }
    }

    /**
     * Called only from runOrQueue while releasing is true.
     */
    private void queueRunnable(Runnable runnable) {
        if (this.pendingRunnables == null) {
            this.pendingRunnables = new ArrayList<>();
        }
        this.pendingRunnables.add(runnable);
    }

    /**
     * Iterates over a copy so a runnable that adds to the list does not disturb the loop; the list
     * is cleared after all have run.
     */
    private void runPendingRunnables() {
        if (!this.runningPending) {
            this.runningPending = true;
            for (Runnable runnable : new ArrayList<>(this.pendingRunnables)) {
                runnable.run();
            }
            this.pendingRunnables.clear();
            this.runningPending = false;
        }
    }

    /**
     * Runs deferred work without shutting anything down; an empty or never created list does
     * nothing.
     */
    private void flushPending() {
        if (this.pendingRunnables != null && !this.pendingRunnables.isEmpty()) {
            runPendingRunnables();
        }
    }

    /**
     * Called only after OP_RELEASE: with nothing deferred the manager is finished and its thread
     * quits; otherwise the deferred work brings up a new player.
     */
    private void flushOrQuit() {
        if (this.pendingRunnables == null || this.pendingRunnables.isEmpty()) {
            quitHandlerThread();
        } else {
            runPendingRunnables();
        }
    }

    /**
     * Drops deferred work without running it; used by release so that only work submitted after
     * release() is replayed.
     */
    private void clearPending() {
        if (this.pendingRunnables != null && !this.pendingRunnables.isEmpty()) {
            this.pendingRunnables.clear();
        }
    }

    // While a release is in progress, work is queued until the player is ready again
    private void runOrQueue(Runnable runnable) {
        // A null runnable is ignored; otherwise the work runs immediately on the caller's thread
        // unless a release is in progress.
        if (runnable != null) {
            if (this.releasing) {
                queueRunnable(runnable);
            } else {
                runnable.run();
            }
        }
    }

    /**
     * Sets the music stream volume of the whole device through AudioManager. A user change also
     * records the prior level so restoreVolume can undo it.
     */
    private void setVolume(int value, boolean isUserVolume) {
        if (isUserVolume) {
            int curVolume = getVolume();
            // Saving only when the level actually differs avoids marking an unchanged volume for
            // restoration.
            if (curVolume != value) {
                volumeChanged = true;
                savedVolume = curVolume;
            }
        }
        AudioManager am = (AudioManager) VideoEnvironment.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
        }
    }

    /**
     * Returns -1 when no AudioManager is available.
     */
    private int getVolume() {
        AudioManager am = (AudioManager) VideoEnvironment.getContext().getSystemService(Context.AUDIO_SERVICE);
        return am != null ? am.getStreamVolume(AudioManager.STREAM_MUSIC) : -1;
    }

    /**
     * Writes the saved level back without saving again, then disarms, so the restore happens once
     * per change.
     */
    private void restoreVolume() {
        if (volumeChanged) {
            setVolume(savedVolume, false);
            volumeChanged = false;
        }
    }

    /**
     * Mutes by setting both channels of this player to 0 and unmutes with 1; it does not touch the
     * device stream volume. Without a player the call fails, and the exception is logged.
     */
    public void setQuietPlay(boolean quiet) {
        try {
            float volume = quiet ? 0f : 1f;
            this.player.setVolume(volume, volume);
        } catch (Throwable t) {
            DebugLog.debug(TAG, "setQuietPlay error: ", t);
        }
    }

    /**
     * Removes messages with code 201 from the worker handler; the reason argument is not used.
     */
    private void cancelPendingWork(String reason) {
        if (this.workHandler != null) {
            workHandler.removeMessages(201);
        }
    }

    /**
     * Keeps an already open interval, so repeated starts do not reset its beginning.
     */
    private void markPlayStart() {
        if (playStartTime <= 0) {
            playStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Adds the open interval to playedTime and closes it: with playStartTime 1000 and a current
     * time of 4000, playedTime grows by 3000 and playStartTime returns to 0.
     */
    private void markPlayEnd() {
        if (playStartTime > 0) {
            playedTime += System.currentTimeMillis() - playStartTime;
            playStartTime = 0;
        }
    }

    /**
     * Forwards the new width and height as the two integer arguments of code 311; the aspect-ratio
     * values are not passed on.
     */
    @Override
    public void onVideoSizeChanged(BasePlayer basePlayer, int width, int height, int sarNum, int sarDen) {
        if (this.listenerHandler != null) {
            this.listenerHandler.obtainMessage(311, width, height).sendToTarget();
        }
    }
}
