package com.fenvenex.xm.download;

/**
 * What an ApkDownloadTask reports, on its own thread: onPause when the APK is done, onSuccess when
 * it was cancelled or paused, onRemove when the task ends whichever way.
 */
public interface DownloadListener {
    void onStart(DownloadTask task);

    void onProgress(DownloadTask task);

    void onPause(DownloadTask task);

    void onSuccess(DownloadTask task);

    void onError(DownloadTask task, DownloadException e);

    void onRemove(DownloadTask task);
}
