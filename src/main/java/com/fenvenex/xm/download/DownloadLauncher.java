package com.fenvenex.xm.download;

import com.fenvenex.xm.ad.AdItem;
import com.fenvenex.xm.ad.AdManager;

/**
 * Starts an AdItem's app download on its own while its video plays, when the ad allows it and the
 * app is not downloaded yet; the download manager runs one download per address.
 */
public class DownloadLauncher {

    public static void tryStartDownload(AdItem ad, int duration, int playedTime) {
        // Called as the video plays. Nothing starts while playedTime is 0 or less.
        if (playedTime > 0 && ad.isDownloadEnabled() && ad.needsDownload()) {
            AdManager.getInstance().downloadAd(ad);
        }
    }
}
