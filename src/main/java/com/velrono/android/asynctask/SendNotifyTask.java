/*
 * Fetches pull notifications and schedules their delayed display. The constructor reads the last
 * pull timestamp from preferences. getContent sends that timestamp, plus the user id when OAuth is
 * valid, through VelronoApi, and onSuccess passes the returned array to PullHandler. Three static
 * helpers support timed display. startAlarmShowService sets a wake-up alarm that broadcasts to
 * PushShowReceiver and appends the id to a comma-separated preference list. stopAlarmShowService
 * rebuilds the same PendingIntents from that list to cancel them. parseTime turns a time string
 * into six ints.
 */
package com.velrono.android.asynctask;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.PullNotify;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.push.PullHandler;
import com.velrono.android.receiver.PushShowReceiver;
import com.velrono.android.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 拉取推送通知，交给 PullHandler.handleNotifyData：有时间的用闹钟定时展示（PushShowReceiver
 * 收到 pull_type_alarm_show），没有时间的立即展示
 */
public class SendNotifyTask extends FLGenericTask<PullNotify[]> {
    /**
     * Every alarm intent built by getShowIntent carries this as its action, so it is what
     * PushShowReceiver gets when a scheduled notification fires.
     */
    public static final String ACTION_ALARM_SHOW = "pull_type_alarm_show";

    /**
     * The preference file and key hold the ids of alarms still scheduled, as a comma-separated
     * string such as "3,7,12". stopAlarmShowService reads this list back to find what to cancel.
     */
    private static final String ALARM_PREF = "pull_alarm_show";
    private static final String KEY_ALARM_IDS = "alarm_ids";

    /**
     * Read once in the constructor. A task sends the timestamp it saw when created, even if the
     * stored value changes before getContent runs.
     */
    private String timestamp;

    public SendNotifyTask(Context ctx) {
        super(ctx);
        // 上次拉取通知的时间，在发起请求前读取
        timestamp = VelronoPerference.getPullTimeStamp(ctx, 2);
    }

    @Override
    protected PullNotify[] getContent() throws HttpException {
        // The user id is sent only when Utils.isUserOAuthValid() is true; otherwise null goes to
        // the API.
        String userid = Utils.isUserOAuthValid() ? String.valueOf(VelronoApplication.userAuthdata.id) : null;
        // A null timestamp, as before any recorded pull, is sent as an empty string.
        return new VelronoApi(ctx).sendPullNotify(ctx, timestamp == null ? "" : timestamp, userid);
    }

    @Override
    protected void onTaskBegin() {
    }

    @Override
    protected void onSuccess(PullNotify[] result) {
        PullHandler.handleNotifyData(ctx, result);
    }

    @Override
    protected void onTaskFinished() {
    }

    /**
     * Errors are ignored here, so a failed pull shows nothing and leaves no trace from this task.
     */
    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
    }

    /**
     * 在 triggerAt 时展示 id 对应的通知
     */
    public static void startAlarmShowService(Context context, long triggerAt, int id) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes a wall-clock time in milliseconds and wakes the device. Scheduling the
        // same id twice gives an equal PendingIntent, so AlarmManager replaces the earlier alarm.
        am.set(AlarmManager.RTC_WAKEUP, triggerAt, getShowIntent(context, id));

        SharedPreferences sp = context.getSharedPreferences(ALARM_PREF, Context.MODE_PRIVATE);
        String ids = sp.getString(KEY_ALARM_IDS, "");
        // Appends the id: an empty list becomes "5", and "3" becomes "3,5". A repeated id is
        // stored twice, which cancelling tolerates. commit writes synchronously before returning.
        sp.edit().putString(KEY_ALARM_IDS, TextUtils.isEmpty(ids) ? String.valueOf(id) : ids + "," + id).commit();
    }

    /**
     * 取消所有还没展示的定时通知
     */
    public static void stopAlarmShowService(Context context) {
        SharedPreferences sp = context.getSharedPreferences(ALARM_PREF, Context.MODE_PRIVATE);
        String ids = sp.getString(KEY_ALARM_IDS, "");
        // With no recorded ids there is nothing to cancel, but the key is still removed below.
        if (!TextUtils.isEmpty(ids)) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            for (String id : ids.split(",")) {
                try {
                    // Cancelling works only because getShowIntent rebuilds a PendingIntent equal
                    // to the scheduled one: same request code, action and component. Entries that
                    // are not numbers are skipped.
                    am.cancel(getShowIntent(context, Integer.parseInt(id)));
                } catch (NumberFormatException e) {
                }
            }
        }
        // The list is cleared after every cancel attempt, whether or not each id parsed.
        sp.edit().remove(KEY_ALARM_IDS).commit();
    }

    /**
     * Builds the broadcast for one notification, using the id as the PendingIntent request code so
     * each id gets its own alarm. FLAG_UPDATE_CURRENT replaces the extras of an existing one with
     * the same id. FLAG_IMMUTABLE keeps the receiver from altering the intent.
     */
    private static PendingIntent getShowIntent(Context context, int id) {
        Intent intent = new Intent(context, PushShowReceiver.class);
        intent.setAction(ACTION_ALARM_SHOW);
        intent.putExtra("requestCode", id);
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 解析展示时间，如 "2015-03-08 20:30:00"（北京时间）
     * 
     * @return 年、月(1-12)、日、时、分、秒；没有时间或无法解析时返回 null，表示立即展示
     */
    public static int[] parseTime(String time) {
        // A null or empty time string returns null.
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        List<String> parts = new ArrayList<String>();
        // Collects every run of digits, so separators do not matter: "2015-03-08 20:30:00" yields
        // 2015, 03, 08, 20, 30, 00.
        Matcher matcher = Pattern.compile("\\d+").matcher(time);
        while (matcher.find()) {
            parts.add(matcher.group());
        }
        // A lone 14-digit run is cut at 4, 6, 8, 10, 12 and 14 characters, so "20150308203000"
        // becomes 2015, 03, 08, 20, 30, 00.
        if (parts.size() == 1 && parts.get(0).length() == 14) {
            // yyyyMMddHHmmss
            String s = parts.remove(0);
            int[] ends = { 4, 6, 8, 10, 12, 14 };
            int start = 0;
            for (int end : ends) {
                parts.add(s.substring(start, end));
                start = end;
            }
        }
        // Fewer than six numbers returns null. Any numbers after the sixth are ignored.
        if (parts.size() < 6) {
            return null;
        }
        int[] result = new int[6];
        for (int i = 0; i < 6; i++) {
            try {
                // A run too large for an int, such as ten or more digits, makes parseInt throw,
                // and the method returns null. Values are not range-checked, so "2015-13-40 ..."
                // returns 13 and 40 as they are.
                result[i] = Integer.parseInt(parts.get(i));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return result;
    }
}
