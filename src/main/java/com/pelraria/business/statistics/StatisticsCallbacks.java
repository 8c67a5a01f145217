/*
 * Holds one shared ForegroundListener. Coming to the foreground reports an open event; going to
 * the background uploads recorded events and then cached events.
 */
package com.pelraria.business.statistics;

import com.pelraria.business.app.base.ActivityTracker.ForegroundListener;
import com.pelraria.business.report.EventCacheUploader;
import com.pelraria.business.report.EventRecorder;
import com.pelraria.business.report.OpenLogReporter;

public class StatisticsCallbacks {
    /**
     * 上报open和数据
     */
    public static ForegroundListener callbacks = new ForegroundListener() {
        @Override
        public void onForeground() {
            OpenLogReporter.reportOpen();
        }

        @Override
        public void onBackground() {
            // Recorded events are uploaded before cached ones because the calls are made in this
            // order.
            EventRecorder.uploadRecords();
            EventCacheUploader.uploadCachedEvents();
        }
    };
}
