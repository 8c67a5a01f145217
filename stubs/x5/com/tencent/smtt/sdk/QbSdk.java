// Stand-in for Tencent X5 (TBS SDK): the kernel set-up. No X5 kernel is ever installed here, so
// every page host runs on the system kernel, which is what the set-up reports.
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.Map;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean x5Core);
    }

    /** The settings tune the X5 kernel's loading, which never happens here. */
    public static void initTbsSettings(Map<String, Object> settings) {
    }

    /**
     * Calls back at once with false; the real SDK reports after loading the kernel.
     */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
