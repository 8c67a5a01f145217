/*
 * Routes an ad event by the ad's class: AdItem goes to AdItemReporter, and any other non-null
 * AdData must be an AdTrackedItem, whose ReportRequestFactory request is run as a ReportTask
 * through SdkWrapper.
 */
package com.fenvenex.xm.report;

import com.fenvenex.shadow.base.SdkWrapper;
import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.ad.AdItem;
import com.fenvenex.xm.ad.AdTrackedItem;

public class AdReporter {

    public static void report(int type, AdData adData) {
        if (adData==null) return;
        if (adData instanceof AdItem) {
            AdItemReporter.report(type, (AdItem) adData);
        } else {
            ReportRequest reportRequest = ReportRequestFactory.createRequest(type, (AdTrackedItem) adData);
            if (reportRequest != null) {
                ReportTask reportTask = new ReportTask(reportRequest);
                SdkWrapper.getInstance().execute(reportTask);
            }
        }
    }
}
