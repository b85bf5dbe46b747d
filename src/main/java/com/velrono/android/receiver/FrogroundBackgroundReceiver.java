package com.velrono.android.receiver;

import android.content.Context;
import android.content.Intent;

/**
 * Receives PullService.BACK_TO_FORGROUND / BACK_TO_BACKGROUND, sent by the screens when the app
 * comes to the front or leaves it, and hands them to the callback.
 */
public class FrogroundBackgroundReceiver extends BaseBroadCastReceiver {

    public FrogroundBackgroundReceiver(ReceiverCallback cb) {
        super(cb);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null) {
            callback.onReceive(context, intent);
        }
    }
}
