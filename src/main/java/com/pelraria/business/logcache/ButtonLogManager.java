/*
 * Stores button click log entries in the btn_click_log table and hands them back, oldest first, in
 * batches. Each operation borrows the database from the shared LogDbHelper and returns it in
 * finally, so the helper's open count stays balanced even when a query fails. Callers read a batch
 * with getLogs, then remove that same batch with deleteLogs using the same limit, because both
 * select the lowest ids.
 */
package com.pelraria.business.logcache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;

/**
 * Stores, reads and trims the btn_click_log table through the shared LogDbHelper.
 */
public class ButtonLogManager {

    private static ButtonLogManager instance;
    private LogDbHelper dbHelper;
    /**
     * SimpleDateFormat is not thread-safe, so it is used only inside the synchronized insertLog.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");

    private ButtonLogManager(Context context) {
        dbHelper = LogDbHelper.getInstance(context);
    }

    public static ButtonLogManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ButtonLogManager.class) {
                if (instance == null) {
                    // Holding the application context keeps the singleton from keeping an Activity
                    // alive.
                    instance = new ButtonLogManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public synchronized void insertLog(String log) {
        try {
            SQLiteDatabase database = dbHelper.openDatabase();
            long time = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            // Each row stores a readable date with two spaces before the time, the
            // epoch-millisecond timestamp and the raw log text; any failure is printed and
            // swallowed.
            values.put("date", dateFormat.format(new Date(time)));
            values.put("timestamp", time);
            values.put("object", log);
            database.insert("btn_click_log", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.closeDatabase();
            }
        }
    }

    public JSONArray getLogs(final int limit) {
        JSONArray logsArray = new JSONArray();

        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.openDatabase();
            // Rows come back by ascending id, oldest first, with limit bound as a query argument;
            // on an error the array holds whatever was read so far.
            cursor = database.rawQuery("select object from btn_click_log order by id asc limit  ? ",
                    new String[] { String.valueOf(limit) });
            while (cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex("object");
                String log = cursor.getString(columnIndex);
                logsArray.put(log);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (dbHelper != null) {
                dbHelper.closeDatabase();
            }
        }

        return logsArray;
    }

    public synchronized void deleteLogs(final int limit) {
        try {
            SQLiteDatabase database = dbHelper.openDatabase();
            // Deletes the rows with the lowest limit ids. New inserts only get higher ids, so
            // these are the rows getLogs just returned as long as nothing else deleted in between;
            // with ids 1 to 10 and limit 4, ids 1 to 4 are removed.
            String deleteSql = "delete from btn_click_log where id in (select id from btn_click_log order by id asc limit " + limit + ")";
            database.execSQL(deleteSql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.closeDatabase();
            }
        }
    }

}
