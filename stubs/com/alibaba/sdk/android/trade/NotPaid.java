// Stand-in for the Alibaba Baichuan SDK: the one answer of the trade services, "not paid".
package com.alibaba.sdk.android.trade;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;

final class NotPaid {

    static final int CODE = 10004;

    private NotPaid() {
    }

    /** No payment can be made without Taobao, so every trade page closes unpaid. */
    static void report(final TradeProcessCallback callback, final String page) {
        Log.i("AlibabaSDK", "trade page opened: " + page);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(CODE, page + ": not paid");
            }
        });
    }
}
