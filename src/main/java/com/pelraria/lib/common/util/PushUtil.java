package com.pelraria.lib.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.app.NotificationManagerCompat;

public class PushUtil {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Notifications sit on a dark background when the system runs in night mode. */
    public static boolean isDarkNotification(Context context) {
        // The mask drops the other uiMode bits; an undefined night mode counts as light.
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }
}
