package com.fenvenex.xm.download;

/**
 * What an ApkDownloadTask reports, on its own thread: onComplete when the APK is done, onStopped when
 * it was cancelled or paused, onRemove when the task ends whichever way.
 */
public interface DownloadListener {
    void onStart(DownloadTask task);

    void onProgress(DownloadTask task);

    void onComplete(DownloadTask task);

    void onStopped(DownloadTask task);

    void onError(DownloadTask task, DownloadException e);

    /**
     * The last call for a task. The manager frees the address here, so enqueueing it again can
     * start a new download.
     */
    void onRemove(DownloadTask task);
}
