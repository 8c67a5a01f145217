package com.fenvenex.xm.download;

import android.content.Context;
import android.text.TextUtils;

import com.fenvenex.shadow.base.Task;
import com.fenvenex.shadow.util.FileUtil;
import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.ad.AdManager;
import com.fenvenex.xm.download.notification.DownloadNotifier;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ads' APK downloads: one ApkDownloadTask per raw address, run on the SDK's executor into the
 * file where the SDK looks for a downloaded APK. A download shows in a notification, and the ad
 * hears of it on the main thread (its download callbacks); a done APK's path is stored under its
 * address.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    /**
     * The files being downloaded now.
     */
    public final Collection<String> pendingPaths = ConcurrentHashMap.newKeySet();
    /**
     * Keyed by raw address. An entry stays until the task's onRemove, and while it is there a
     * second enqueue for that address does nothing.
     */
    private final Map<String, TaskController> tasks = new ConcurrentHashMap<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void enqueue(Context context, final AdData ad) {
        String url = ad.getUrl();
        // An ad with no address downloads nothing. A download already under way for the same
        // address is not started twice.
        if (TextUtils.isEmpty(url) || tasks.containsKey(url)) {
            return;
        }
        DownloadTask task = new DownloadTask(url, FileUtil.getDownloadFile(context, url).getPath(), ad.getAdTitle(), ad.getTouchInfo());
        final ApkDownloadTask worker = new ApkDownloadTask(context, task, new AdListener(ad));
        // Registered before the worker runs, so an enqueue that arrives before the executor starts
        // the worker is still refused.
        tasks.put(url, worker);
        pendingPaths.add(task.getFilePath());
        DownloadNotifier.getInstance().showNotification(task);
        // The worker runs on the SDK's executor, never on the caller's thread.
        AdManager.getInstance().executeTask(new Task() {
            @Override
            public void run() {
                worker.start();
            }
        });
    }

    /**
     * A null or unknown address is ignored.
     */
    public void stopTask(String url) {
        TaskController task = url == null ? null : tasks.get(url);
        if (task != null) {
            task.stop();
        }
    }

    private class AdListener implements DownloadListener {
        private final AdData ad;

        AdListener(AdData ad) {
            this.ad = ad;
        }

        /**
         * On the main thread, the notification is updated first, then the ad's callback runs.
         */
        private void post(final DownloadTask task, final Runnable event) {
            AdManager.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    DownloadNotifier.getInstance().updateProgress(task);
                    event.run();
                }
            });
        }

        @Override
        public void onStart(final DownloadTask task) {
            post(task, new Runnable() {
                @Override
                public void run() {
                    ad.onDownloadStart(task);
                }
            });
        }

        @Override
        public void onProgress(final DownloadTask task) {
            post(task, new Runnable() {
                @Override
                public void run() {
                    ad.onDownloadProgress(task);
                }
            });
        }

        @Override
        public void onComplete(final DownloadTask task) {
            // Stored on the download thread before the post, so the path is already there when the
            // ad hears of the completion.
            AdManager.getInstance().putStoredValue(task.getKey(), task.getFilePath());
            post(task, new Runnable() {
                @Override
                public void run() {
                    // The task's package name is set on the ad before onDownloadComplete runs.
                    ad.setPackageName(task.getPackageName());
                    ad.onDownloadComplete(task);
                }
            });
        }

        @Override
        public void onStopped(final DownloadTask task) {
            post(task, new Runnable() {
                @Override
                public void run() {
                    // Status 5 means paused. Any other stop counts as a cancel.
                    if (task.getStatus() == 5) {
                        ad.onDownloadPause(task);
                    } else {
                        ad.onDownloadCancel(task);
                    }
                }
            });
        }

        @Override
        public void onError(final DownloadTask task, DownloadException e) {
            post(task, new Runnable() {
                @Override
                public void run() {
                    ad.onDownloadFailed(task);
                }
            });
        }

        /**
         * Not posted: the address and the path are freed at once on the task's thread, before the
         * main-thread callbacks run.
         */
        @Override
        public void onRemove(DownloadTask task) {
            tasks.remove(task.getKey());
            pendingPaths.remove(task.getFilePath());
        }
    }
}
