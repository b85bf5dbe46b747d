package com.velrono.android.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.service.PullService;

/**
 * Turns CONNECTIVITY_ACTION into the app's own network broadcasts (PullService.ACTION_NETWORK_*,
 * ACTION_WIFI_CONNECT, read by the main tab screen), keeps VelronoApplication.isWifi up to date
 * and then hands the intent to the callback.
 */
public class ConnectivityReceiver extends BaseBroadCastReceiver {

    public ConnectivityReceiver(ReceiverCallback cb) {
        super(cb);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                VelronoApplication.isWifi = info.getType() == ConnectivityManager.TYPE_WIFI;
                context.sendBroadcast(new Intent(PullService.ACTION_NETWORK_CONNECT));
                if (VelronoApplication.isWifi) {
                    context.sendBroadcast(new Intent(PullService.ACTION_WIFI_CONNECT));
                }
            } else {
                VelronoApplication.isWifi = false;
                context.sendBroadcast(new Intent(PullService.ACTION_NETWORK_DISCONNECT));
            }
        }
        if (callback != null) {
            callback.onReceive(context, intent);
        }
    }
}
