/*
 * Wraps the static MiPushClient calls of the Xiaomi push SDK in static methods that pass their
 * arguments through unchanged, so the rest of the app reaches the SDK through one class. PushUtils
 * registers with APP_ID and APP_KEY through registerPush, and the SDK later reports each command's
 * outcome to MiPushMessageReceiver.onCommandResult.
 */
package com.velrono.android.push;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * MiPush管理类
 */
public class MiPushManager {

    /**
     * PushUtils.setupMiPush reads both constants and passes them to registerPush as the
     * registration credentials.
     */
    public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";//小米推送申请的应用id和key
    public static final String TAG = "mipush";

    /**
     * 注册应用
     */
    public static void registerPush(Context context, String appId, String appKey) {
        // Nothing is returned here. Success or failure, with the registration id as the first
        // argument, arrives later as a COMMAND_REGISTER result in MiPushMessageReceiver.
        MiPushClient.registerPush(context, appId, appKey);
    }

    /**
     * 注销应用
     */
    public static void unregisterPush(Context context) {
        MiPushClient.unregisterPush(context);
    }

    /**
     * 设置别名
     */
    public static void setAlias(Context context, String alias, String category) {
        MiPushClient.setAlias(context, alias, category);
    }

    /**
     * 取消别名设置
     */
    public static void unsetAlias(Context context, String alias, String category) {
        MiPushClient.unsetAlias(context, alias, category);
    }

    /**
     * 订阅某个主题，以后会接收到这个主题的消息
     */
    public static void subscribe(Context context, String topic, String category) {
        MiPushClient.subscribe(context, topic, category);
    }

    /**
     * 取消订阅主题
     */
    public static void unsubscribe(Context context, String topic, String category) {
        MiPushClient.unsubscribe(context, topic, category);
    }

    /**
     * 设置推送暂停状态
     */
    public static void pausePush(Context context, String category) {
        MiPushClient.pausePush(context, category);
    }

    /**
     * 设置推送恢复状态
     */
    public static void resumePush(Context context, String category) {
        MiPushClient.resumePush(context, category);
    }

    /**
     * 设置接收推送消息的时间段（当前不做任何处理）
     */
    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour,
            int endMin, String category) {
    }

    /**
     * 获取手机已有的别名
     */
    public static void getAllAlias(Context context) {
        // This wrapper returns void, so the caller gets no alias list from it.
        MiPushClient.getAllAlias(context);
    }

    /**
     * 获取手机所有订阅的主题
     */
    public static void getAllTopic(Context context) {
        MiPushClient.getAllTopic(context);
    }

    /**
     * 上报消息被点击
     */
    public static void reportMessageClicked(Context context, String msgid) {
        MiPushClient.reportMessageClicked(context, msgid);
    }

}
