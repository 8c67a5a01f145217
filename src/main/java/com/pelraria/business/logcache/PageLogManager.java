/*
 * Stores page online log entries in the page_online_log table, counts them, and returns and trims
 * them oldest first. It works like the button log manager, but on the other table. Each call
 * borrows the shared LogDbHelper connection and gives it back in finally. Reading a batch with
 * getLogs and then calling deleteLogs with the same limit removes exactly those rows, because both
 * pick the lowest ids.
 */
package com.pelraria.business.logcache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;

public class PageLogManager {

    private static PageLogManager instance;
    private LogDbHelper dbHelper;
    /**
     * SimpleDateFormat is not safe for concurrent use, so it is used only inside the synchronized
     * insertLog.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");

    private PageLogManager(Context context) {
        dbHelper = LogDbHelper.getInstance(context);
    }

    public static PageLogManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PageLogManager.class) {
                if (instance == null) {
                    instance = new PageLogManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * A failed insert is printed and dropped; the date column keeps two spaces between the date
     * and the time.
     */
    public synchronized void insertLog(String log) {
        try {
            SQLiteDatabase database = dbHelper.openDatabase();
            long time = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put("date", dateFormat.format(new Date(time)));
            values.put("timestamp", time);
            values.put("object", log);
            database.insert("page_online_log", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.closeDatabase();
            }
        }
    }

    public int getCount() {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.openDatabase();
            String countSql = "select count(*) from page_online_log";
            cursor = database.rawQuery(countSql, null);
            if (cursor.moveToFirst()) {
                // Returning here still runs finally, so the cursor and the borrowed connection are
                // released; an error or a missing row gives 0.
                return cursor.getInt(0);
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
        return 0;
    }

    public JSONArray getLogs(final int limit) {
        JSONArray logsArray = new JSONArray();

        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.openDatabase();
            // Rows come back oldest first by id, with limit passed as a bound argument; a limit
            // larger than the row count returns every row.
            cursor = database.rawQuery("select object from page_online_log order by id asc limit  ? ",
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
            // With 7 rows stored and a limit of 5, the five lowest ids are deleted and the two
            // newest rows remain, which matches what getLogs(5) returned just before.
            String deleteSql = "delete from page_online_log where id in (select id from page_online_log order by id asc limit " + limit + ")";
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
