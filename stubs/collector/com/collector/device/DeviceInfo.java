package com.collector.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the com.collector.device SDK (device-environment collection and hook detection),
 * which no registry serves. It reads the device's state for five risk signals: an emulator build,
 * a test-keys build, a debuggable app, USB debugging on and a hooking framework installed. While
 * collecting (scheduleCollect, until release) it samples them every interval seconds given to
 * init; a snapshot joins the signals seen since then, those a saved state hands back (setExtras:
 * a signal's name set true) and those seen now.
 */
public class DeviceInfo {

    private static final String[] SIGNALS = {"emulator", "testkeys", "debuggable", "adb", "hook"};
    private static final Set<String> seen = new LinkedHashSet<>();
    private static Context context;
    private static int intervalSeconds = 60;
    private static ScheduledExecutorService collector;

    public static void init(Context ctx, int interval) {
        context = ctx.getApplicationContext();
        intervalSeconds = interval;
    }

    public static synchronized void scheduleCollect() {
        if (collector != null || context == null) {
            return;
        }
        collector = Executors.newSingleThreadScheduledExecutor(task -> {
            Thread thread = new Thread(task, "device-collector");
            thread.setDaemon(true);
            return thread;
        });
        collector.scheduleWithFixedDelay(() -> {
            try {
                sample(context);
            } catch (RuntimeException ignored) {
                // the device could not be read this time; the next sample tries again
            }
        }, 0, intervalSeconds, TimeUnit.SECONDS);
    }

    public static synchronized void release() {
        if (collector != null) {
            collector.shutdownNow();
            collector = null;
        }
        seen.clear();
    }

    public static synchronized void setExtras(Bundle extras) {
        for (String signal : SIGNALS) {
            if (extras != null && extras.getBoolean(signal)) {
                seen.add(signal);
            }
        }
    }

    public static synchronized SnapshotRecord getSnapshot(Context ctx) {
        sample(ctx);
        StringBuilder tag = new StringBuilder();
        for (String signal : SIGNALS) {
            if (seen.contains(signal)) {
                tag.append(tag.length() == 0 ? "" : ",").append(signal);
            }
        }
        return new SnapshotRecord(SIGNALS.length, seen.size(), seen.size() * 100 / SIGNALS.length, tag.toString());
    }

    /** The hooking frameworks installed, as bits: 1 Xposed, 2 Substrate; 0 before init. */
    public static int getHookDetectResult() {
        return context == null ? 0 : hooks(context);
    }

    private static int hooks(Context ctx) {
        return (installed(ctx, "de.robv.android.xposed.installer") ? 1 : 0)
                | (installed(ctx, "com.saurik.substrate") ? 2 : 0);
    }

    private static boolean installed(Context ctx, String packageName) {
        try {
            ctx.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static synchronized void sample(Context ctx) {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        mark("emulator", fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE));
        mark("testkeys", String.valueOf(Build.TAGS).contains("test-keys"));
        mark("debuggable", (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        mark("adb", Settings.Global.getInt(ctx.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1);
        mark("hook", hooks(ctx) != 0);
    }

    private static void mark(String signal, boolean present) {
        if (present) {
            seen.add(signal);
        }
    }
}
