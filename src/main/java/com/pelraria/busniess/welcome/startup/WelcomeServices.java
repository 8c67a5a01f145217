/*
 * Starts polling, then reports the install, then uploads the app list, in that fixed order on the
 * calling thread.
 */
package com.pelraria.busniess.welcome.startup;

import com.pelraria.busniess.polling.PollingManager;
import com.pelraria.business.report.AppListReporter;
import com.pelraria.business.report.InstallLogReporter;

public class WelcomeServices {
    public static void startServices() {
        PollingManager.start();
        InstallLogReporter.reportInstall();
        AppListReporter.uploadAppList();
    }
}
