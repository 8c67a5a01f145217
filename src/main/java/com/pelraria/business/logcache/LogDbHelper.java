/*
 * Opens one SQLite file, app_log.db at version 1, that backs both log managers, and shares a
 * single connection among callers by counting opens. The first openDatabase gets the writable
 * database, and only the matching last closeDatabase closes it. Each open must therefore be paired
 * with exactly one close.
 */
package com.pelraria.business.logcache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class LogDbHelper extends SQLiteOpenHelper {

    private static LogDbHelper instance;

    private SQLiteDatabase database;

    /**
     * Counts the callers currently holding the database; it goes from 0 to 1 on the first open and
     * back to 0 on the last close.
     */
    private AtomicInteger openCounter = new AtomicInteger();

    private LogDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    private LogDbHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    private LogDbHelper(Context context, String name) {
        this(context, name, 1);
    }

    private LogDbHelper(Context context) {
        this(context, "app_log.db");
    }

    public static LogDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LogDbHelper.class) {
                if (instance == null) {
                    instance = new LogDbHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * With two overlapping callers the count reaches 2. The first close lowers it to 1 and leaves
     * the database open, and the second close reaches 0 and closes it. A later open gets the
     * database again.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (openCounter.incrementAndGet() == 1) {
            // 获取数据库连接
            database = getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (openCounter.decrementAndGet() == 0) {
            if (database != null) {
                database.close();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables have the same layout: an autoincrement id, date text, timestamp integer and
        // object text. The managers depend on the increasing id for their oldest-first order.
        String pageOnlineLogSql = "create table page_online_log(" +
                "id  integer primary key autoincrement not null," +
                "date text," +
                "timestamp integer," +
                "object text" +
                ")";
        db.execSQL(pageOnlineLogSql);
        String btnClickLogSql = "create table btn_click_log(" +
                "id  integer primary key autoincrement not null," +
                "date text," +
                "timestamp integer," +
                "object text" +
                ")";
        db.execSQL(btnClickLogSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
