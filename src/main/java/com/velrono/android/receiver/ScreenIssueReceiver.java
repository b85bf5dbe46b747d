package com.velrono.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrono.android.util.VelronoLog;

/**
 * Registered by PullService for ACTION_SCREEN_ON / ACTION_SCREEN_OFF; it records the change in the
 * log.
 */
public class ScreenIssueReceiver extends BroadcastReceiver {

    private static final String TAG = "ScreenIssueReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            VelronoLog.d(TAG, "screen on");
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            VelronoLog.d(TAG, "screen off");
        }
    }
}
