/*
 * A bound service that, once bound, listens for four broadcast actions about monitoring and
 * visited-id data. Binding opens a monitor database named with today's date and registers the
 * receiver, and destroying the service unregisters it. Monitor additions and id saves run on new
 * threads that write through VelronoDbHandler. The send action sweeps the dated monitor databases,
 * copies recent ones to external storage and uploads those backups over Wi-Fi. The webview action
 * starts an access-log task. urlOpenHelper is shared, and each of these paths reassigns it.
 */
package com.velrono.android.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.AccessLogTask;
import com.velrono.android.asynctask.SendFileTask;
import com.velrono.android.bean.MonitorBean;
import com.velrono.android.provider.VelronoDbHandler;
import com.velrono.android.provider.MonitorDatabase;
import com.velrono.android.util.DatabaseUtil;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.TimeUtil;
import com.velrono.android.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BindService extends Service {
    //处理监控数据库
    public static final String EXTRA_MONITOR_SEND_RECEIVER = VelronoConfig.VELRONO_PACKAGE_NAME + ".extra.MONITOR_SEND_RECEIVER";
    //监控链接插入数据库
    public static final String EXTRA_MONITOR_ADD_RECEIVER = VelronoConfig.VELRONO_PACKAGE_NAME + ".extra.MONITOR_ADD_RECEIVER";

    //webviewException
    public static final String WEBVIEW_EXCEPTION_RECEIVER = VelronoConfig.VELRONO_PACKAGE_NAME + ".extra.webview_exception_RECEIVER";

    //tb id 插入数据库
    public static final String EXTRA_TBID_ADD_RECEIVER = VelronoConfig.VELRONO_PACKAGE_NAME + ".extra.TBID_ADD_RECEIVER";

    //the key to the id list in the broadcastreceiver
    public static final String TB_ID_LIST = "tb_id_list";

    //the key to the url list in the broadcastreceiver
    public static final String MONITOR_LIST = "monitor_list";

    /**
     * Name of the database for visited ids, kept separate from the dated monitor databases.
     */
    public static final String VISITED_ID_DB_NAME = "visited_taobao";

    private final IBinder binder = new VelronoBinder();

    /**
     * Reassigned in onBind and in the worker threads of both add handlers, so it refers to
     * whichever helper was created most recently.
     */
    private MonitorDatabase urlOpenHelper;

    /**
     * Prefix for the daily monitor database files. A full name is this prefix followed by
     * TimeUtil.getNowDate(), and the send handler parses that suffix back as an int.
     */
    private static final String MONITOR_DB_NAME = VelronoConfig.VELRONO_MONITOR_DB_NAME;

    /**
     * Lets a client bound in the same process reach this service instance directly.
     */
    public class VelronoBinder extends Binder {
        public BindService getService() {
            return BindService.this;
        }
    }

    @Override
    public void onCreate() {
        VelronoLog.d("sendBroadcast", "onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VelronoLog.d("sendBroadcast", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind opens the monitor database for the current day. CREATE TABLE IF NOT EXISTS
        // makes this harmless when the file already has the table.
        urlOpenHelper = new MonitorDatabase(this, MONITOR_DB_NAME + TimeUtil.getNowDate());
        String createSql = "CREATE TABLE IF NOT EXISTS monitor (id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT,start_time TEXT,"
                + "uid TEXT,end_time TEXT,state INTEGER,error TEXT,note TEXT,UNIQUE (id) ON CONFLICT REPLACE)";
        urlOpenHelper.createTable(createSql);
        IntentFilter filter = new IntentFilter();
        filter.addAction(EXTRA_MONITOR_ADD_RECEIVER);
        filter.addAction(EXTRA_MONITOR_SEND_RECEIVER);
        filter.addAction(WEBVIEW_EXCEPTION_RECEIVER);
        filter.addAction(EXTRA_TBID_ADD_RECEIVER);
        // The receiver is registered only here, so broadcasts are handled only after a client has
        // bound.
        registerReceiver(broadcastReceiver, filter);
        VelronoLog.d("sendBroadcast", "onBind");
        return binder;
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, such as when the service is destroyed without a bind. The empty catch
        // absorbs that case.
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            VelronoLog.d("sendBroadcast", "onReceive");
            String action = intent.getAction();
            if (action.equals(EXTRA_MONITOR_SEND_RECEIVER)) {
                //copy数据库
                File data = Environment.getDataDirectory();
                // This resolves under the system data directory to the app's databases folder, and
                // File collapses the doubled separators.
                String currentDBPath = "//data//" + VelronoConfig.VELRONO_PACKAGE_NAME + "//databases//";
                File currentDB = new File(data, currentDBPath);

                if (currentDB.exists()) {
                    File[] files = currentDB.listFiles();
                    for (final File file : files) {
                        //比较时间，删除今天以前的数据库，3天以内的先拷贝到sd卡
                        String fileName = file.getName();
                        boolean startsWith = fileName.startsWith(MONITOR_DB_NAME);
                        try {
                            if (startsWith) {
                                // The text after the prefix must parse as an int. Names with extra
                                // suffixes, such as SQLite journal files, throw
                                // NumberFormatException and are skipped by the catch.
                                String substring = fileName.substring(MONITOR_DB_NAME.length());
                                int num = Integer.parseInt(substring);

                                // The difference between now and the suffix decides the outcome. A
                                // difference of 0 keeps the file, 1 or 2 copies it to external
                                // storage and then deletes it, and 3 or more deletes it without a
                                // copy.
                                if ((TimeUtil.getNowDate() - num) > 0) {
                                    if (TimeUtil.getNowDate() - num < 3) {
                                        DatabaseUtil.copyInternal2Sd(context, fileName);
                                    }
                                    // Every earlier database is deleted, copied or not, so only
                                    // today's file and any with later suffixes remain internally.
                                    deleteDatabase(fileName);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


                File sd = Environment.getExternalStorageDirectory();
                if (sd.exists()) {
                    //处理sd卡中的备份数据库

                    String backupDBPath = Environment.getExternalStorageDirectory() + "/" + VelronoConfig.VELRONO_CACHE_NAME + "/databases/";
                    File backupDBPathFile = new File(backupDBPath);
                    if (backupDBPathFile.exists()) {
                        File[] files = backupDBPathFile.listFiles();
                        for (final File file : files) {
                            //同样按照时间比较，自动将大于等于3天的数据库删除
                            String substring = file.getName()
                                    .substring(BindService.MONITOR_DB_NAME.length());
                            // Same arithmetic as the internal sweep: a difference of 3 or more
                            // deletes the backup, and anything smaller keeps it for upload.
                            int num = Integer.parseInt(substring);

                            if ((TimeUtil.getNowDate() - num) >= 3) {
                                file.delete();
                            } else {
                                // Uploads happen only on Wi-Fi. Off Wi-Fi the backup stays in
                                // place and is tried again on a later send broadcast.
                                if (Utils.isWifiConnection(BindService.this)) {
                                    SendFileTask.CallbackListener listener = new SendFileTask.CallbackListener() {

                                        @Override
                                        public void requestSuccess(Boolean data) {
                                            // The file is deleted only when the task reports true,
                                            // so a failed or false upload leaves it for the next
                                            // sweep.
                                            if (data) {
                                                file.delete();
                                            }
                                        }

                                        @Override
                                        public void requestStart() {

                                        }

                                        @Override
                                        public void requestError(int code, String msg) {

                                        }

                                        @Override
                                        public void requestEnd() {

                                        }
                                    };

                                    Bundle filesBundle = new Bundle();
                                    // The File itself travels as the Serializable "content" extra
                                    // for SendFileTask.
                                    filesBundle.putSerializable("content", file);
                                    new SendFileTask(BindService.this, filesBundle, listener).execute2();
                                }
                            }
                        }
                    }
                }

            } else if (action.equals(EXTRA_MONITOR_ADD_RECEIVER)) {
                // The database work runs on a new thread because onReceive is called on the main
                // thread.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Today's database is reopened on every broadcast, so entries arriving
                            // after the date changes go into that day's file.
                            urlOpenHelper = new MonitorDatabase(BindService.this, MONITOR_DB_NAME + TimeUtil.getNowDate());
                            String createSql = "CREATE TABLE IF NOT EXISTS monitor (" + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                                    + "url TEXT," + "start_time TEXT," + "uid TEXT," + "end_time TEXT," + "state INTEGER,"
                                    + "error TEXT," + "note TEXT," + "UNIQUE (id) ON CONFLICT REPLACE)";
                            urlOpenHelper.createTable(createSql);
                            // The list is read as MonitorBean parcelables under MONITOR_LIST. Any
                            // exception in this block is printed and the batch is dropped.
                            List<MonitorBean> data = intent.getParcelableArrayListExtra(MONITOR_LIST);
                            SQLiteDatabase database = urlOpenHelper.getWritableDatabase();
                            VelronoDbHandler.instance().saveMonitorData(context, database, data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
            else if (action.equals(WEBVIEW_EXCEPTION_RECEIVER)){
               // The "content" extra is passed as the id of an AccessLogTask of type WEB_EXC_SHOW.
               String id = intent.getStringExtra("content");

                new AccessLogTask(BindService.this,AccessLogTask.WEB_EXC_SHOW,0,id).execute2();
            }
            else if (action.equals(EXTRA_TBID_ADD_RECEIVER)) {
                final ArrayList<String> receiveIds = intent.getStringArrayListExtra(TB_ID_LIST);
                // A missing or empty id list returns early, so no thread is started.
                if (receiveIds == null || receiveIds.isEmpty()) {
                    return;
                }

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Ids are saved only for a valid login and are tagged with that user's id.
                        // Otherwise the batch is discarded.
                        if (Utils.isUserOAuthValid()) {
                            urlOpenHelper = new MonitorDatabase(BindService.this, VISITED_ID_DB_NAME);
                            // UNIQUE on id_value with ON CONFLICT REPLACE makes a repeated id
                            // replace its existing row instead of adding a duplicate.
                            String createSql = "CREATE TABLE IF NOT EXISTS visited_taobao_id (id INTEGER PRIMARY KEY AUTOINCREMENT,id_value TEXT,uid TEXT,UNIQUE (id_value) ON CONFLICT REPLACE)";
                            urlOpenHelper.createTable(createSql);
                            SQLiteDatabase database = urlOpenHelper.getWritableDatabase();
                            VelronoDbHandler.instance().saveTbIds(context, database, receiveIds, String.valueOf(VelronoApplication.userAuthdata.id));
                        }
                    }
                }).start();
            }
        }
    };
}
