package com.fenvenex.xm.ad;

import com.fenvenex.xm.download.DownloadTask;
import com.fenvenex.xm.listener.DownloadStatusListener;
import com.fenvenex.xm.report.AdReporter;

/**
 * What an ad's show, click, download and install events do: the ad server hears of them (report
 * types of ReportRequestFactory: 7 show, 6 click, 4 download start, 8 download end), a click on
 * a download ad downloads its app, and the ad's download listener (the call-to-action) follows
 * the download. Close, install start and app open change nothing here.
 */
public class AdEvents {

    /**
     * Only a visible show is reported. A show sent while the ad is hidden reaches no one.
     */
    public static void onShow(AdData ad, boolean visible) {
        if (visible) {
            AdReporter.report(7, ad);
        }
    }

    /**
     * The click is reported before any download starts.
     */
    public static void onClick(AdData ad) {
        AdReporter.report(6, ad);
        if (ad.isDownloadAd()) {
            AdManager.getInstance().downloadAd(ad);
        }
    }

    public static void onClose(AdData ad) {
    }

    /**
     * A start also hands the listener its first progress, so the call-to-action leaves idle at
     * once.
     */
    public static void onDownloadStart(AdData ad, DownloadTask task) {
        AdReporter.report(4, ad);
        onDownloadProgress(ad, task);
    }

    public static void onDownloadProgress(AdData ad, DownloadTask task) {
        DownloadStatusListener listener = ad.downloadListener;
        if (listener != null) {
            listener.onProgress(task.getProgress());
        }
    }

    /**
     * A pause shows as idle, the same as a cancel.
     */
    public static void onDownloadPause(AdData ad) {
        onDownloadCancel(ad, null);
    }

    public static void onDownloadCancel(AdData ad, DownloadTask task) {
        if (ad.downloadListener != null) {
            ad.downloadListener.onIdle();
        }
    }

    public static void onDownloadComplete(AdData ad, DownloadTask task) {
        AdReporter.report(8, ad);
        if (ad.downloadListener != null) {
            ad.downloadListener.onDownloaded();
        }
    }

    /**
     * The listener gets the task's status code, not a percent.
     */
    public static void onDownloadFailed(AdData ad, DownloadTask task) {
        if (ad.downloadListener != null) {
            ad.downloadListener.onFailed(task.getStatus());
        }
    }

    public static void onInstallStart(AdData ad) {
    }

    public static void onInstallComplete(AdData ad) {
        if (ad.downloadListener != null) {
            ad.downloadListener.onInstalled();
        }
    }

    public static void onAppOpen(AdData ad) {
    }
}
