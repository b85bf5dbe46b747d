package com.velrono.android.receiver;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

/**
 * Hands DownloadManager.ACTION_DOWNLOAD_COMPLETE to the callback.
 */
public class DownloadCompleteReceiver extends BaseBroadCastReceiver {

    public DownloadCompleteReceiver(ReceiverCallback cb) {
        super(cb);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction()) && callback != null) {
            callback.onReceive(context, intent);
        }
    }
}
