// Stand-in for the Xiaomi MiPush SDK: push commands, each answered at once to the app's PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";

    /** Registers at once; the regId is made from the app id and the app's package. */
    public static void registerPush(Context context, String appId, String appKey) {
        String regId = appId + "-" + Integer.toHexString(context.getPackageName().hashCode());
        PushMessageReceiver.deliver(context, COMMAND_REGISTER, regId);
    }

    public static void unregisterPush(Context context) {
    }

    public static void setAlias(Context context, String alias, String category) {
        PushMessageReceiver.deliver(context, COMMAND_SET_ALIAS, alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        PushMessageReceiver.deliver(context, COMMAND_UNSET_ALIAS, alias);
    }

    public static void subscribe(Context context, String topic, String category) {
        PushMessageReceiver.deliver(context, COMMAND_SUBSCRIBE_TOPIC, topic);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        PushMessageReceiver.deliver(context, COMMAND_UNSUBSCRIBE_TOPIC, topic);
    }

    /** No messages arrive here, so there is nothing to pause or resume. */
    public static void pausePush(Context context, String category) {
    }

    public static void resumePush(Context context, String category) {
    }

    public static void getAllAlias(Context context) {
    }

    public static void getAllTopic(Context context) {
    }

    public static void reportMessageClicked(Context context, String messageId) {
    }
}
