package com.fenvenex.xm.report;

import com.fenvenex.xm.ad.AdItem;
import com.fenvenex.xm.ad.AdTracker;

/**
 * Reports an AdItem's video event (12 start, 13 a tenth more played, 14 pause, 15 resume,
 * 16 complete, 17 error, 19 close, 20 skip): its tracking addresses are requested with the
 * progress filled in.
 */
public class AdItemReporter {

    /**
     * Requests every tracking address of the item at once, filled with its current progress and
     * where it was touched; the last argument is left null.
     */
    public static void report(int type, AdItem item) {
        AdTracker.sendTrackers(item.getTrackUrls(), item.getProgress(), item.getTouchInfo(), null);
    }
}
