/*
 * Callback contract through which an ad hears each stage of its app download, carried by a
 * DownloadTask, and then of the install and the app's first launch.
 */
package com.fenvenex.xm.ad;

import com.fenvenex.xm.download.DownloadTask;

public interface AdDownloadListener {
    void onDownloadStart(DownloadTask task);
    void onDownloadProgress(DownloadTask task);
    void onDownloadPause(DownloadTask task);
    void onDownloadComplete(DownloadTask task);
    void onDownloadFailed(DownloadTask task);
    void onDownloadCancel(DownloadTask task);
    void onInstallStart();
    void onInstallComplete();
    void onAppOpen();
}
