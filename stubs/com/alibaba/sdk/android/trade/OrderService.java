// Stand-in for the Alibaba Baichuan SDK: order pages; each reports back as not paid.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.OrderItem;
import com.alibaba.sdk.android.trade.model.TaokeParams;

import java.util.List;
import java.util.Map;

public class OrderService {

    /**
     * Shows no order page, unlike the Baichuan SDK. Every method here only posts a not-paid
     * failure, so onPaySuccess is never called.
     */
    public void showOrder(Activity activity, TradeProcessCallback callback, List<OrderItem> items) {
        NotPaid.report(callback, "order of " + items.size() + " items");
    }

    public void showTaokeOrder(Activity activity, TradeProcessCallback callback, OrderItem item,
            TaokeParams taokeParams) {
        NotPaid.report(callback, "taoke order " + item.itemId);
    }

    public void showOrderWithSKU(Activity activity, TradeProcessCallback callback, String title,
            String openItemId, Map<String, String> exParams) {
        NotPaid.report(callback, "order " + openItemId);
    }

    public void showTaoKeOrderWithSKU(Activity activity, TradeProcessCallback callback, String title,
            String openItemId, Map<String, String> exParams, TaokeParams taokeParams) {
        NotPaid.report(callback, "taoke order " + openItemId);
    }
}
