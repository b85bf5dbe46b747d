package com.velrono.android.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.velrono.android.bean.MonitorBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the monitor records and visited taobao ids that BindService receives into the databases
 * it opened. Each list is written in one transaction.
 */
public class VelronoDbHandler {

    private static final String TABLE_MONITOR = "monitor";
    private static final String TABLE_VISITED_TAOBAO_ID = "visited_taobao_id";

    private static VelronoDbHandler instance;

    private VelronoDbHandler() {
    }

    public static synchronized VelronoDbHandler instance() {
        if (instance == null) {
            instance = new VelronoDbHandler();
        }
        return instance;
    }

    public void saveMonitorData(Context context, SQLiteDatabase db, List<MonitorBean> data) {
        if (db == null || data == null || data.isEmpty()) {
            return;
        }
        db.beginTransaction();
        try {
            for (MonitorBean bean : data) {
                ContentValues cv = new ContentValues();
                cv.put("url", bean.getUrl());
                cv.put("start_time", bean.getStartTime());
                cv.put("uid", bean.getUid());
                cv.put("end_time", bean.getEndTime());
                cv.put("state", bean.getState());
                cv.put("error", bean.getError());
                cv.put("note", bean.getNote());
                db.insert(TABLE_MONITOR, null, cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * A visited id is kept once: the table replaces a row with the same id_value.
     */
    public void saveTbIds(Context context, SQLiteDatabase db, ArrayList<String> ids, String uid) {
        if (db == null || ids == null || ids.isEmpty()) {
            return;
        }
        db.beginTransaction();
        try {
            for (String id : ids) {
                ContentValues cv = new ContentValues();
                cv.put("id_value", id);
                cv.put("uid", uid);
                db.insert(TABLE_VISITED_TAOBAO_ID, null, cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
