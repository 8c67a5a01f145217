/*
 * Started service that handles download actions from intents; for the delete action it reads the
 * raw URL extra and asks the download manager singleton to stop the matching task.
 */
package com.fenvenex.xm.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.fenvenex.xm.download.DownloadManager;

public class AppDownloadHandlerService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.xm.dsp.AppDownloadContinue".equals(action)) {
            } else if ("com.xm.dsp.AppDownloadInstall".equals(action)) {
            } else if ("com.xm.dsp.AppDownloadDelete".equals(action)) {
                String extra =
                        intent.getStringExtra("extra_raw_url");
                DownloadManager.getInstance().stopTask(extra);
            }
        }
        // START_NOT_STICKY means that if the process is killed, the system does not restart this
        // service just to deliver a null intent.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
