/*
 * Entry points for the config poller: start begins its timer, and on return to the foreground the
 * listener uses ThreadUtils to run a worker-thread check that requests at once if a full interval
 * has passed; onBackground does nothing.
 */
package com.pelraria.busniess.polling;

import com.pelraria.business.app.base.ActivityTracker;
import com.pelraria.lib.common.util.ThreadUtils;

/**
 * @desc 轮询管理类
 */
public class PollingManager {
    /**
     * 外界开始轮询的方法
     */
    public static void start() {
        ConfigPollingWorker.getInstance().pollStart();
    }

    public static ActivityTracker.ForegroundListener listener = new ActivityTracker.ForegroundListener() {
        @Override
        public void onForeground() {
            ThreadUtils.execute(() -> checkPolling());
        }

        @Override
        public void onBackground() {

        }
    };

    private static void checkPolling() {
        ConfigPollingWorker.getInstance().checkPollingTimeValid();
    }

}
