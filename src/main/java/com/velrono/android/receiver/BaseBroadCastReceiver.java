package com.velrono.android.receiver;

import android.content.BroadcastReceiver;

/**
 * Receiver that hands broadcasts on to a {@link ReceiverCallback}. Receivers declared in the
 * manifest are built with the no-argument constructor and have no callback.
 */
public abstract class BaseBroadCastReceiver extends BroadcastReceiver {

    protected ReceiverCallback callback;

    public BaseBroadCastReceiver() {
    }

    public BaseBroadCastReceiver(ReceiverCallback callback) {
        this.callback = callback;
    }
}
