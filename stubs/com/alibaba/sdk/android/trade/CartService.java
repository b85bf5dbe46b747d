// Stand-in for the Alibaba Baichuan SDK: cart pages; each reports back as not paid.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;

import java.util.Map;

public class CartService {

    public void addItem2Cart(Activity activity, TradeProcessCallback callback, String title,
            String openItemId, Map<String, String> exParams) {
        NotPaid.report(callback, "cart " + openItemId);
    }

    public void addTaoKeItem2Cart(Activity activity, TradeProcessCallback callback, String title,
            String openItemId, Map<String, String> exParams, TaokeParams taokeParams) {
        NotPaid.report(callback, "taoke cart " + openItemId);
    }

    /**
     * Opens no cart page, unlike the Baichuan SDK. Every call ends in a not-paid failure posted to
     * the main thread.
     */
    public void showCart(Activity activity, TradeProcessCallback callback) {
        NotPaid.report(callback, "cart");
    }
}
