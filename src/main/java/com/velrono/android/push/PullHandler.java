/*
 * Drives the app's pull-based notifications. Two methods set repeating alarms that broadcast the
 * message-pull and notify-pull actions handled by UiReceiver. handleNotifyData stores the notify
 * items it is given and either shows each one at once or schedules it for later. isTimeValid is
 * the shared gate that the receivers check before pulling or showing, and both alarm methods read
 * their interval from the same "update_push_interval" preference.
 */
package com.velrono.android.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.velrono.android.asynctask.AccessLogTask;
import com.velrono.android.asynctask.SendNotifyTask;
import com.velrono.android.bean.PullNotify;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.service.PullService;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.NotifyUtil;
import com.velrono.android.util.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class PullHandler {

    private static PullHandler instance;

    public static final int PULL_TIME_SERVICE_START = 1;
    public static final int PULL_TIME_TIME_ARRIVE = 2;
    public static final int PULL_TIME_NETWORK_CONNECT = 3;
    public static final int PULL_TIME_SETTING_CHANGE = 4;
    public static final int PULL_TYPE_MESSAGE = 5;
    public static final int PULL_TYPE_NOTIFY = 6;    

    /**
     * Creates the instance on first use, and later calls return the same object.
     */
    public static PullHandler createInstance() {
        if (instance == null) {
            instance = new PullHandler();
        }
        return instance;
    }

    /**
     * 设置定时发送消息pull请求的闹钟
     */
    public void sendPullMessage(Context context) {

        // get the pull interval
        long interval = PullService.TIME_MESSGAE_INTERVAL;
        // The interval is stored as a string. A non-numeric or null value makes parseLong throw
        // NumberFormatException, which leaves interval at the PullService default.
        String intervalStr = VelronoPerference.getString(context,
                "update_push_interval", String
                        .valueOf(PullService.TIME_MESSGAE_INTERVAL));
        try {
            interval = Long.parseLong(intervalStr);
        } catch (NumberFormatException e) {
        }
        // start a alert manager
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent broadcastIntent = new Intent(PullService.ACTION_START_MSG_PULL);
        // Request code 0 with the same intent gives the same PendingIntent on every call, so
        // calling again replaces the existing alarm instead of adding a second one.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, broadcastIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The first alarm fires immediately and then repeats every interval milliseconds.
        long triggerTime = System.currentTimeMillis();
        am.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, interval, pi);
    }

    /**
     * 判断当前时间是否应该进行push pull
     * 
     * @param start
     * @param end
     * @return
     */
    public static boolean isTimeValid(String start, String end) {
        // The bounds and the current time are compared as plain longs, so the receivers' defaults
        // "080000" and "230000" become 80000 and 230000. The window does not wrap: if start is
        // greater than end, no time passes. A parse failure also returns false, which blocks the
        // pull or the display.
        try {
            long longStart = Long.parseLong(start);
            long longEnd = Long.parseLong(end);
            long now = Utils.getNowTime();
            if (now >= longStart && now <= longEnd) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 清除所有通知
     * 
     */
    public void cancel(Context context) {
        NotifyUtil.clearAllNotification(context);
    }


    public void sendPullNotify(Context context) {
        long interval = PullService.TIME_MESSGAE_INTERVAL;
        String intervalStr = VelronoPerference.getString(context,
                "update_push_interval", String
                        .valueOf(PullService.TIME_MESSGAE_INTERVAL));
        try {
            interval = Long.parseLong(intervalStr);
        } catch (NumberFormatException e) {
        }
        // start a alert manager
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent broadcastIntent = new Intent(PullService.ACTION_START_NTC_PULL);
        // Unlike the message alarm, this broadcast is limited to VelronoConfig.VELRONO_PACKAGE_NAME.
        broadcastIntent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);       
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, broadcastIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        long triggerTime = System.currentTimeMillis();
        am.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, interval, pi);
    }
    /**
     * 处理下发的Notify数据：有时间的定时展示，没有时间的立即展示
     * @param context
     * @param result
     */
    public static void handleNotifyData(Context context, PullNotify[] result){
        if (context == null) {
            return;
        }
        if (result == null || result.length == 0) {
            return;
        }
        // Scheduled display alarms are stopped and the new list is saved before scheduling, so
        // PushShowReceiver can later find each item in preferences by its id.
        SendNotifyTask.stopAlarmShowService(context);
        VelronoPerference.savePullNotify(context, result);
        for (int i = 0; i < result.length; i++) {
            int[] time = SendNotifyTask.parseTime(result[i].getTime());
            if (time != null) {
                int year = time[0];
                int month = time[1];
                int day = time[2];
                int hour = time[3];
                int minute = time[4];
                int second = time[5];
                Calendar target = Calendar.getInstance();
                Calendar now = Calendar.getInstance();
                Date date = new Date();
                target.setTime(date);
                now.setTime(date);
                target.set(Calendar.YEAR, year);
                // Calendar months count from zero, so a parsed month of 3 (March) is set as 2.
                target.set(Calendar.MONTH, month - 1);
                target.set(Calendar.DAY_OF_MONTH, day);
                target.set(Calendar.HOUR_OF_DAY, hour);
                target.set(Calendar.MINUTE, minute);
                target.set(Calendar.SECOND, second);
                // The zone is set before getTimeInMillis, so the fields above are converted to an
                // instant as GMT+8 time rather than in the device zone.
                target.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                long targetTime = target.getTimeInMillis();
                // Only future times are scheduled. An item whose time has already passed is
                // neither shown nor scheduled.
                if (now.getTimeInMillis() < targetTime) {
                    try {
                        // The id doubles as the alarm request code, so a non-numeric id throws
                        // here and that item is skipped silently.
                        SendNotifyTask.startAlarmShowService(context, targetTime,
                                Integer.parseInt(result[i].getId()));
                    } catch (Exception e) {
                    }
                }
            } else {
                // Items without a parseable time are shown now. The same numeric id serves as the
                // notification request code and is reported in the show access log.
                try {
                    int requestcode = Integer.parseInt(result[i].getId());
                    NotifyUtil.notifyUserActivity(context, result[i].getTitle(),
                            result[i].getContent(), result[i].getLink(), requestcode, -1);
                    new AccessLogTask(context, AccessLogTask.PUSH_MARKETING_SHOW, requestcode, result[i].getId()).execute2();
                } catch (Exception e) {
                }
            }
        }
    }   
}
