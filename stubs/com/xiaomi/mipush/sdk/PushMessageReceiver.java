// Stand-in for the Xiaomi MiPush SDK: base of the app's push receiver; turns push broadcasts into message and command callbacks.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    private static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    private static final String KEY_COMMAND = "mipush_command";
    private static final String KEY_RESULT_CODE = "mipush_result_code";
    private static final String KEY_REASON = "mipush_reason";
    private static final String KEY_ARGUMENTS = "mipush_arguments";

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    /**
     * A broadcast carrying a command answers onCommandResult; any other is a message (extras
     * message_id, title, content, notify_id, notify_type).
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra(KEY_COMMAND)) {
            onCommandResult(context, new MiPushCommandMessage(intent.getStringExtra(KEY_COMMAND),
                    intent.getLongExtra(KEY_RESULT_CODE, 0L), intent.getStringExtra(KEY_REASON),
                    intent.getStringArrayListExtra(KEY_ARGUMENTS)));
        } else {
            onReceiveMessage(context, new MiPushMessage(intent.getStringExtra("message_id"),
                    intent.getStringExtra("title"), intent.getStringExtra("content"),
                    intent.getIntExtra("notify_id", 0), intent.getIntExtra("notify_type", 0)));
        }
    }

    /** Sends a successful command result to every receiver of the app that extends this class. */
    static void deliver(Context context, String command, String argument) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(KEY_COMMAND, command);
        // Every command result reports code 0 and reaches only this app's own receivers through a
        // local broadcast. In the real SDK, results come back from Xiaomi's push service, and a
        // failure carries a nonzero code and a reason.
        intent.putExtra(KEY_RESULT_CODE, 0L);
        intent.putStringArrayListExtra(KEY_ARGUMENTS,
                new ArrayList<String>(Collections.singletonList(argument)));
        try {
            ActivityInfo[] receivers = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
            if (receivers == null) {
                return;
            }
            for (ActivityInfo receiver : receivers) {
                Class<?> type = Class.forName(receiver.name, false, context.getClassLoader());
                if (PushMessageReceiver.class.isAssignableFrom(type)) {
                    context.sendBroadcast(new Intent(intent).setClassName(context, receiver.name));
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
