/*
 * Adds a daily sign-in reminder to the device calendar and reports that reminder task to a server.
 * After permission is granted, CalendarPermissionCallback runs addSignEvent and reportSignTask on
 * a worker thread, and addSignReminder re-adds the event when the stored flag is on. insertEvent
 * skips an event that eventExists finds with the same title, start and end. Otherwise it resolves
 * a calendar id, querying first and creating a calendar if none exists, writes the recurring
 * event, and then attaches an at-start alert reminder.
 */
package com.pelraria.common.calendar;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.pelraria.business.AppHolder;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.StringUtils;
import com.pelraria.business.app.account.session.AccountManager;
import com.pelraria.business.common.storage.PreferenceStore;
import com.pelraria.business.crypto.ParamCrypto;
import com.pelraria.business.permission.PermissionChecker;
import com.pelraria.business.permission.PermissionManager;
import com.pelraria.business.http.HttpRequest;
import com.pelraria.business.http.ResultCallback;
import com.pelraria.lib.common.util.DateUtils;
import com.drarelin.cy.kantu.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class CalendarSign {

    /**
     * Content URIs of the system calendar provider for calendars, events and reminders; every
     * query and insert in this class goes through them.
     */
    private static String calendarUrl = "content://com.android.calendar/calendars";
    private static String eventsUrl = "content://com.android.calendar/events";
    private static String remindersUrl = "content://com.android.calendar/reminders";
    private static String defaultTitle = "";
    /**
     * Used both in the created calendar's values and in the sync-adapter query parameters of its
     * insert URI, so a change here affects both.
     */
    private static String accountType = "com.drarelin.cy.kantu.android";
    private static CalendarSign instance;
    /**
     * Hour, minute and second of the event start; with endTime equal, the event has zero length at
     * 9:00:00 of the day DateUtils picks.
     */
    private static final int[] startTime = {9, 0, 0};
    private static final int[] endTime = {9, 0, 0};
    /**
     * Receives whether the reminder flag is set once a permission request has been handled.
     */
    public interface SignCallback {
        void onResult(boolean remindSetted);
    }
    private CalendarSign() {

    }

    /**
     * The outer null test skips locking after the first call. The inner test stops two threads
     * that both saw null from creating two instances.
     */
    public static CalendarSign getInstance() {
        if (instance == null) {
            synchronized (CalendarSign.class) {
                if (instance == null) {
                    instance = new CalendarSign();
                }
            }
        }
        return instance;
    }

    public boolean isRemindEnabled(){
        // Reads the flag that CalendarPermissionCallback sets after calendar permission is
        // granted; false when it was never set.
        return PreferenceStore.getBoolean("caldenar_sign_remind", false);
    }


    // 上报签到提醒任务
    final void reportSignTask() {
        // Sends the task id and the current login token through an encrypted post. The reply
        // handler below decrypts the response and reads its code.
        Map<String, String> params = new HashMap<>();
        params.put("task_id", "100000002");
        params.put("lt", AccountManager.getInstance(AppHolder.getContext()).getLoginToken());
        HttpRequest.postJavaEncrypted(ApiUrls.openSignTipUrl, params, new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    // An empty reply, or one that decrypts to empty, ends handling silently; any
                    // decryption or JSON exception is printed and swallowed.
                    if (TextUtils.isEmpty(json)) {
                        return;
                    }
                    json = ParamCrypto.decryptParams(json, "encrypt_type_java");
                    if (TextUtils.isEmpty(json)) {
                        return;
                    }
                    String code = new JSONObject(json).optString("code");
                    code = ParamCrypto.decryptParams(json);
                    "0".equals(code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored; the local calendar event is written independently of this
            // report.
            @Override
            public void onFailure(String error) {

            }
        });
    }

    // 有日历权限时写入签到提醒事件
    final void addSignEvent(Context context) {
        // Checks permission again because addSignReminder also reaches here, and the provider
        // queries and inserts below need calendar permission.
        if (PermissionManager.getInstance().hasPermissions(context, PermissionChecker.CALENDAR_PERMISSIONS)) {
            insertEvent(context, buildEvent(StringUtils.getStringRes(R.string.calendar_sign_title)));
        }
    }

    /**
     * If DateUtils throws ParseException, the failed start or end stays 0, and the event is still
     * returned and inserted with that value.
     */
    private CalendarEvent buildEvent(String title) {
        CalendarEvent event = new CalendarEvent();
        event.setTitle(title);
        try {
            event.setStartMillis(DateUtils.getTimestampOf(startTime[0], startTime[1], startTime[2]));
            event.setEndMillis(DateUtils.getTimestampOf(endTime[0], endTime[1], endTime[2]));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return event;
    }

    public void insertEvent(Context context, CalendarEvent event) {
        try {
            // Null inputs return quietly, and the outer try prints any provider error instead of
            // letting it escape to the worker thread.
            if (context == null || event == null) {
                return;
            }

            // Prevents a duplicate when the flow runs again, for example after a second grant or
            // through addSignReminder.
            if (eventExists(context, event)) {
                return;
            }

            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.TITLE, event.getTitle());
            // Becomes -1 when no calendar row exists and creating one does not produce one.
            int calId = getOrCreateCalendarId(context);
            values.put(CalendarContract.Events.CALENDAR_ID, calId);
            values.put(CalendarContract.Events.DTSTART, event.getStartMillis());
            values.put(CalendarContract.Events.DTEND, event.getEndMillis());
            // HAS_ALARM marks the event as having reminders; the reminder row itself is inserted
            // only after the event exists.
            values.put(CalendarContract.Events.HAS_ALARM, 1);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, StringUtils.getStringRes(R.string.time_zone_shanghai));

            // The repeat end is 30 days ahead. Day-of-year 350 plus 30 gives 380, which the
            // default lenient Calendar rolls into the next year. sdf formats that day as yyyyMMdd,
            // and UNTIL appends T093000, so the daily rule stops at 09:30:00 on that day.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 30); // 循环一个月的
            Date endDate = calendar.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            values.put(CalendarContract.Events.RRULE, "FREQ=DAILY;WKST=SU;UNTIL=" + sdf.format(endDate) + "T" + "093000");

            // A failed or throwing insert leaves newEvent null, and the method ends without adding
            // a reminder.
            Uri newEvent = null;
            try {
                newEvent = context.getContentResolver().insert(Uri.parse(eventsUrl), values);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (newEvent == null) {
                return;
            }

            try {
                // The new event's row id is parsed from the returned URI. The reminder row points
                // to it with a 0-minute alert, so it fires at the event start.
                long eventID = ContentUris.parseId(newEvent);
                ContentValues reminderValues = new ContentValues();
                reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventID);
                reminderValues.put(CalendarContract.Reminders.MINUTES, 0);
                reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                Uri reminder =
                        context.getContentResolver().insert(Uri.parse(remindersUrl), reminderValues);
                if (reminder == null) {
                    return;
                }
                return;
            } catch (Exception e) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Scans every event row in the provider, not only this app's calendar, and reports a match
     * only when title, start and end all equal the candidate's. A null cursor gives false, an
     * exception returns the result found so far, and the cursor is always closed in finally.
     */
    private boolean eventExists(Context context, CalendarEvent event){
        if (context == null || event == null) {
            return false;
        }
        boolean exist = false;
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(Uri.parse(eventsUrl),null,null,null,null);
            if (cursor == null) {
                return false;
            }
            if(cursor.getCount() > 0){
                for (cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
                    String tempTitle = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
                    cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DESCRIPTION));
                    long tempStart = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTSTART));
                    long tempEnd = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTEND));
                    // With the break below, the scan stops at the first matching row.
                    exist |= event.getTitle().equals(tempTitle) && (event.getStartMillis() == tempStart) && (event.getEndMillis() == tempEnd) ;
                    if (exist) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exist;
    }

    /**
     * Uses the first calendar found. Only when none exists does it create one and query again, so
     * the id read back is the first listed row, not necessarily the created one; it stays -1 if
     * creation fails.
     */
    private static int getOrCreateCalendarId(Context context) {
        int id = queryCalendarId(context);
        if (id < 0) {
            long calId = createCalendar(context);
            if (calId >= 0) {
                id = queryCalendarId(context);
            }
        }
        return id;
    }

    /**
     * 查询第一个日历账户的id，没有时返回-1
     */
    private static int queryCalendarId(Context context) {
        // No selection or sort order is passed, so which row counts as first depends on the
        // provider's own ordering.
        int id = -1;
        Cursor cursor =
                context.getContentResolver().query(Uri.parse(calendarUrl), null, null, null, null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return id;
        }
        try {
            int count = cursor.getCount();
            if (count <= 0) {
                return id;
            }
            cursor.moveToFirst();
            id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            return id;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Creates a local calendar named after the app-name resource: visible, blue, owner access,
     * syncing events, in the device's default time zone.
     */
    private static long createCalendar(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        long id = -1;
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, StringUtils.getStringRes(com.pelraria.lib.R.string.app_name));
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, StringUtils.getStringRes(com.pelraria.lib.R.string.app_name));
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, StringUtils.getStringRes(com.pelraria.lib.R.string.app_name));
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        values.put(
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, StringUtils.getStringRes(com.pelraria.lib.R.string.app_name));
        values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        // Creating a calendar needs the sync-adapter form of the URI: CALLER_IS_SYNCADAPTER plus
        // the same account name and type as in the values.
        Uri newUri =
                Uri.parse(calendarUrl)
                        .buildUpon()
                        .appendQueryParameter(android.provider.CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, StringUtils.getStringRes(com.pelraria.lib.R.string.app_name))
                        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                        .build();
        try {
            Uri insertedUri = context.getContentResolver().insert(newUri, values);
            // Returns the new row id, or -1 when the insert returns null or throws.
            if (insertedUri != null) {
                id = ContentUris.parseId(insertedUri);
                return id;
            }

            return id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Does nothing until the stored flag is on. It builds the same 9:00:00 event as buildEvent so
     * eventExists can compare it, and calls addSignEvent only when no identical event is present.
     */
    public void addSignReminder(Context context) {
        if (!isRemindEnabled()) {
            return;
        }
        CalendarEvent event = new CalendarEvent();
        event.setTitle(StringUtils.getStringRes(R.string.calendar_sign_title));
        try {
            event.setStartMillis(DateUtils.getTimestampOf(startTime[0], startTime[1], startTime[2]));
            event.setEndMillis(DateUtils.getTimestampOf(endTime[0], endTime[1], endTime[2]));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (!eventExists(context, event)) {
            addSignEvent(context);
        }
    }


    /**
     * Holds the three values that eventExists compares and insertEvent writes; the millis stay 0
     * when they are never set.
     */
    private class CalendarEvent {

        private String title;

        private long startMillis;

        private long endMillis;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getStartMillis() {
            return startMillis;
        }

        public void setStartMillis(long startMillis) {
            this.startMillis = startMillis;
        }

        public long getEndMillis() {
            return endMillis;
        }

        public void setEndMillis(long endMillis) {
            this.endMillis = endMillis;
        }

    }
}
