package com.velrono.android.provider;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Open helper for the monitor and visited-id databases of BindService. The database carries no
 * schema of its own: the caller creates its table with {@link #createTable(String)}.
 */
public class MonitorDatabase extends SQLiteOpenHelper {

    private static final int VERSION = 1;

    public MonitorDatabase(Context context, String dbName) {
        super(context, dbName, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Runs the given CREATE TABLE statement. A failing statement is only logged.
     */
    public void createTable(String sql) {
        try {
            getWritableDatabase().execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
