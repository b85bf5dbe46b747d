/*
 * Receives Xiaomi push callbacks. Pass-through messages are parsed as a JSON array of PullNotify
 * items and handed to PullHandler.handleNotifyData, which shows them or schedules them, while
 * command results are turned into a single log line. A successful registration is the one command
 * result that starts further work: it sends the registration id to the server through
 * PushUtils.sendDeviceToken. Parse or handling failures are printed and dropped, so a bad payload
 * never propagates out of the callback.
 */
package com.velrono.android.push;

import android.annotation.SuppressLint;
import android.content.Context;

import com.velrono.android.bean.PullNotify;
import com.velrono.android.util.VelronoLog;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONTokener;

/**
 * 小米推送消息接收器
 * 
 */
public class MiPushMessageReceiver extends PushMessageReceiver {
    private static final String TAG = "mipush";
    
    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        VelronoLog.v(TAG, "onReceiveMessage is called. " + message.toString());
        String content = message.getContent();
        VelronoLog.w(TAG, message.getMessageId() + " " + message.getNotifyId() + " "
                + message.getTitle() + " " + message.getNotifyType());
        
        // Null or empty content carries no notifications, so nothing is parsed or stored.
        if(content == null || content.length() == 0){
            return;
        }
        PullNotify[] result = null;
        try {
            JSONTokener jsonTokener = new JSONTokener(content);
            // The content must be a top-level JSON array. An object or a plain value makes this
            // cast throw ClassCastException, which the catch below swallows like any parse error.
            JSONArray jsonArray = (JSONArray) jsonTokener.nextValue();
            result = PullNotify.extractFromJsonArray(jsonArray);
            PullHandler.handleNotifyData(context, result);
        } catch (Exception e) {
            e.printStackTrace();
        }      
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        VelronoLog.v(TAG, "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing or short argument lists give null rather than an IndexOutOfBoundsException. For
        // example, a one-element list sets cmdArg1 and leaves cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String log = "";
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            // A result code of 0 means the command succeeded, and every other value takes the
            // failure branch.
            if (message.getResultCode() == 0L) {
                // 注册成功
                log = "register_success";
                
                // The first argument of a register result is sent as the device token.
                // sendDeviceToken ignores it if it is null or empty.
                PushUtils.sendDeviceToken(context, PushUtils.PUSH_XIAOMI, cmdArg1);
            } else {
                // 注册失败
                log = "register_fail";
            }
        } else if (MiPushClient.COMMAND_SET_ALIAS.equals(command)) {
            // 设置别名
            if (message.getResultCode() == 0L) {
                log = "set_alias_success:" + cmdArg1;
            } else {
                log = "set_alias_fail:" + message.getReason();
            }
        } else if (MiPushClient.COMMAND_UNSET_ALIAS.equals(command)) {
            // 取消别名
            if (message.getResultCode() == 0L) {
                log = "unset_alias_success:" + cmdArg1;
            } else {
                log = "unset_alias_fail:" + message.getReason();
            }
        } else if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command)) {
            // 订阅主题
            if (message.getResultCode() == 0L) {
                log = "subscribe_topic_success:" + cmdArg1;
            } else {
                log = "subscribe_topic_fail:" + message.getReason();
            }
        } else if (MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC.equals(command)) {
            // 取消订阅主题
            if (message.getResultCode() == 0L) {
                log = "unsubscribe_topic_success:" + cmdArg1;
            } else {
                log = "unsubscribe_topic_fail:" + message.getReason();
            }
        } else if ("accept-time".equals(command)) {
            // 设置接收消息时间段
            if (message.getResultCode() == 0L) {
                log = "set_accept_time_success:" + cmdArg1 + "-" + cmdArg2;
            } else {
                log = "set_accept_time_fail:" + message.getReason();
            }
        } else {
            // Commands not matched above are logged only by their reason text.
            log = message.getReason();
        }
        VelronoLog.v(TAG, "log:" + log);
    }

    @SuppressLint("SimpleDateFormat")
    public static String getSimpleDate() {
        // Formats the current local time as month-day and hour:minute:second, for example "03-07
        // 02:05:09". The hh pattern gives the hour on a 12-hour clock.
        return new SimpleDateFormat("MM-dd hh:mm:ss").format(new Date());
    }
}
