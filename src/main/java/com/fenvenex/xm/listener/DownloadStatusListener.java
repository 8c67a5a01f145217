package com.fenvenex.xm.listener;

/**
 * The state of an ad's app download, as its call-to-action shows it.
 */
public interface DownloadStatusListener {
    void onIdle();

    /**
     * 0 to 100, from DownloadTask.getProgress.
     */
    void onProgress(int percent);

    /**
     * The task's status code, not an HTTP code.
     */
    void onFailed(int code);

    void onDownloaded();

    void onInstalled();
}
