package com.velrono.android.receiver;

import android.content.Context;
import android.content.Intent;

/**
 * Lets the owner of a receiver (PullService) handle the broadcasts it registered for.
 */
public interface ReceiverCallback {
    void onReceive(Context context, Intent intent);
}
