/*
 * Starts and stops device-information collection in response to app events and triggers throttled
 * environment reports. The shared instance registers itself with EventDispatcher when created;
 * type-4 events with a Boolean payload turn collection on at once or off after five minutes, and
 * type-2 events request a report. Start and stop go through a Handler, and each post first clears
 * pending start and stop messages, so only the latest request stands. start(Context) initializes
 * DeviceInfo and begins collecting directly.
 */
package com.pelraria.business.push;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.collector.device.DeviceInfo;
import com.collector.device.SnapshotRecord;
import com.pelraria.business.AppHolder;
import com.pelraria.business.app.account.session.AccountManager;
import com.pelraria.business.app.bean.EventMessage;
import com.pelraria.business.app.event.EventDispatcher;
import com.pelraria.business.report.DeviceEnvReporter;
import com.pelraria.lib.common.util.ThreadUtils;

import java.util.Observable;
import java.util.Observer;

public class PushSessionObserver implements Observer {

    private static PushSessionObserver instance = null;
    /**
     * Wall-clock time of the last accepted upload, used to allow at most one report every 10
     * seconds.
     */
    long lastUploadTime = 0;
    /**
     * Guards startCollect so scheduleCollect is not called again while collection runs;
     * stopCollect clears it.
     */
    boolean started = false;

    /**
     * Message 0 starts and 1 stops collection, handled on the looper of the thread that first
     * calls getInstance.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    startCollect();
                    break;
                case 1:
                    stopCollect();
                    break;
                default:

            }
        }
    };

    private PushSessionObserver() {
        EventDispatcher.getInstance().addObserver(this);
    }

    public static PushSessionObserver getInstance() {
        if (null == instance) {
            synchronized (PushSessionObserver.class) {
                if (null == instance) {
                    instance = new PushSessionObserver();
                }
            }
        }

        return instance;
    }

    public void start(Context context) {
        // 95 is passed to DeviceInfo.init as is; collection starts here without going through the
        // handler.
        DeviceInfo.init(context, 95);
        startCollect();
    }

    private void postStart() {
        // Removing both kinds first means a start cancels a pending delayed stop, e.g. a false
        // event followed within five minutes by a true one leaves collection running.
        handler.removeMessages(1);
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    private void postStopDelayed() {
        handler.removeMessages(1);
        handler.removeMessages(0);
        // 1000 * 60 * 5 = 300000 ms, so collection is released five minutes later unless a start
        // arrives first.
        handler.sendEmptyMessageDelayed(1, 1000 * 60 * 5);
    }

    private void startCollect() {
        if (started) {
            return;
        }
        DeviceInfo.scheduleCollect();
        started = true;
    }

    private void stopCollect() {
        DeviceInfo.release();
        started = false;
    }

    public void restoreState(Bundle bundle) {
        DeviceInfo.setExtras(bundle);
    }

    private void uploadRecord(Context context) {
        // Reports only for an online account with a non-empty account id.
        if (!AccountManager.getInstance(context).isOnline()) {
            return;
        }
        if (TextUtils.isEmpty(AccountManager.getInstance(context).getAccid())) {
            return;
        }
        // Calls within 10000 ms of the last accepted one are dropped, e.g. 3 s after an upload
        // nothing is sent; the timestamp is set before the background work, so a failed report
        // still counts.
        if (System.currentTimeMillis() - lastUploadTime < 10 * 1000) {
            return;
        }
        lastUploadTime = System.currentTimeMillis();
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a ThreadUtils worker; any Throwable from the snapshot or the report is
                // printed and swallowed here.
                try {
                    SnapshotRecord record = DeviceInfo.getSnapshot(context);
                    // Only snapshots whose micro value is 60 or more are reported.
                    if (record.getMicro() >= 60) {
                        DeviceEnvReporter.reportEnvironment(record.getMajor(), record.getMinor(), record.getMicro(), record.getTag());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static int getHookDetectResult() {
        return DeviceInfo.getHookDetectResult();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only EventMessage arguments are handled; other types fall through without effect.
        if (null != arg && arg instanceof EventMessage) {
            EventMessage event = (EventMessage) arg;
            switch (event.getType()) {
                case 4:
                    // Boolean payload: true starts collecting, false stops it after a delay
                    if (event.getData() instanceof Boolean) {
                        if ((Boolean) event.getData()) {
                            postStart();
                        } else {
                            postStopDelayed();
                        }
                    }
                    break;
                case 2:
                    // Type 2 reports with the application context rather than an activity context.
                    uploadRecord(AppHolder.getContext());
                    break;
                default:

            }
        }
    }

}
