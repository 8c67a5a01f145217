/*
 * Handles the calendar permission result for the sign-in reminder. On a real grant it sets the
 * reminder flag, then adds the event and reports the task on a worker thread. In every case it
 * returns the flag through the callback.
 */
package com.pelraria.common.calendar;

import android.app.Activity;

import com.pelraria.business.common.storage.PreferenceStore;
import com.pelraria.business.permission.PermissionCallback;
import com.pelraria.business.permission.PermissionChecker;
import com.pelraria.business.permission.PermissionManager;
import com.pelraria.lib.common.util.ThreadUtils;

class CalendarPermissionCallback implements PermissionCallback{
    /**
     * These three fields are package-visible, and the caller must set them before either callback
     * method runs.
     */
    Activity activity;
    CalendarSign.SignCallback callback;
    CalendarSign calendarSign;

    @Override
    public void onGranted() {
        if (PermissionManager.getInstance().hasPermissions(activity, PermissionChecker.CALENDAR_PERMISSIONS)) {
            PreferenceStore.putBoolean("caldenar_sign_remind", true);
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    calendarSign.addSignEvent(activity);
                    calendarSign.reportSignTask();
                }
            });
            // Runs right after the work is scheduled, so the caller receives true before the
            // calendar event is written.
            callback.onResult(calendarSign.isRemindEnabled());
        }else {
            callback.onResult(calendarSign.isRemindEnabled());
        }
    }

    @Override
    public void onDenied() {
        callback.onResult(calendarSign.isRemindEnabled());
    }
}
