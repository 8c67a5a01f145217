/*
 * Process-wide holder for a main-thread Handler, a ValueStore, a DownloadHistory and a player
 * factory, plus helpers that pass image loading, task execution and download enqueueing on to
 * SdkWrapper, Glide and DownloadManager. init must run before getInstance returns anything other
 * than null. The instance methods read their state from the static instance rather than from the
 * receiver. The ad models use the ValueStore to map URLs to saved local paths.
 */
package com.fenvenex.xm.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.fenvenex.shadow.base.ImageLoader;
import com.fenvenex.shadow.base.PlayerFactory;
import com.fenvenex.shadow.base.SdkWrapper;
import com.fenvenex.shadow.base.Task;
import com.fenvenex.shadow.base.ToggleHandler;
import com.fenvenex.shadow.base.VideoPlayer;
import com.fenvenex.xm.download.DownloadHistory;
import com.fenvenex.xm.download.DownloadManager;
import com.fenvenex.xm.newvideo.player.VideoPlayerView;
import com.fenvenex.xm.storage.ValueStore;

/**
 * Singleton facade over shared SDK services; instance stays null until the SDK's start creates it
 * (init), and every call below depends on it.
 */
public class AdManager {
    private static AdManager instance;

    private Handler handler;
    private ToggleHandler toggleHandler;
    private ValueStore valueStore;
    private DownloadHistory downloadHistory;
    private PlayerFactory playerFactory;

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * The SDK's start: the one AdManager, with its parts.
     */
    public static void init(Context context) {
        // All parts are built first and instance is assigned last, so getInstance returns null
        // until the manager is complete; calling init again replaces the manager and its stores.
        AdManager manager = new AdManager();
        manager.handler = new Handler(Looper.getMainLooper());
        manager.valueStore = new ValueStore(context);
        manager.downloadHistory = new DownloadHistory();
        // Every player is a VideoPlayerView built with the caller's context.
        manager.playerFactory = new PlayerFactory() {
            @Override
            public VideoPlayer createPlayer(Context context) {
                return new VideoPlayerView(context);
            }
        };
        instance = manager;
    }

    public void runOnMainThread(final Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns; from any other
        // thread it is queued and runs later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
            return;
        }
        instance.handler.post(runnable);
    }

    public void runDelayed(Runnable runnable, long delay) {
        // The runnable is always queued, even from the main thread, with the delay in milliseconds
        // as Handler expects.
        instance.handler.postDelayed(runnable, delay);
    }

    public void executeTask(Task task) {
        SdkWrapper.getInstance().execute(task);
    }

    public VideoPlayer createPlayer(Context context) {
        return instance.playerFactory.createPlayer(context);
    }

    public void loadImage(Context context, ImageView view, String url) {
        SdkWrapper.getInstance().getImageLoader().display(context, view, url);
    }

    public void display(Context context, ImageView view, String url) {
        loadImage(context, view, url);
    }

    public void loadRoundedImage(Context context, ImageView view, String url, int radiusPx) {
        // This goes straight to Glide instead of the SDK image loader, with the corner radius
        // given in pixels.
        Glide.with(context).load(url).transform(new RoundedCorners(radiusPx)).into(view);
    }

    public void displayImage(Context context, ImageView view, String url, int resourceId) {
        SdkWrapper.getInstance().getImageLoader().display(context, view, url, resourceId);
    }

    public void loadImage(final Context context, final String url, final ImageLoader.ImageCallback callback) {
        // Hops to the main thread through runOnMainThread before starting the callback load.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkWrapper.getInstance().getImageLoader().load(context, url, callback);
            }
        });
    }

    public Context getContext() {
        return SdkWrapper.getInstance().getContext();
    }

    public void downloadAd(AdData ad) {
        DownloadManager.getInstance().enqueue(getContext(), ad);
    }

    public DownloadHistory getDownloadHistory() {
        return instance.downloadHistory;
    }

    public ToggleHandler getToggleHandler() {
        return instance.toggleHandler;
    }

    /**
     * The ad models call this to find a saved local path keyed by URL.
     */
    public String getStoredValue(String key) {
        return instance.valueStore.get(key);
    }

    public void putStoredValue(String key, String value) {
        instance.valueStore.put(key, value);
    }

}
