package com.fenvenex.shadow.util;

import android.content.Context;

public class DensityUtil {

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dp at density 1.5
     * gives 4.5 + 0.5 = 5 px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxFromDp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * A report time later than now (the clock was set back since) is not trusted: reports wait
     * until the clock has passed it.
     */
    public static boolean shouldSkip(long lastTime) {
        // This is a strict comparison, so a time equal to now is not skipped.
        return lastTime > System.currentTimeMillis();
    }
}
