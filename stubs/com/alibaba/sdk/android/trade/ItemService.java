// Stand-in for the Alibaba Baichuan SDK: item and page views; each reports back as not paid.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.Map;

public class ItemService {

    public void showItemDetailByOpenItemId(Activity activity, TradeProcessCallback callback,
            TaeWebViewUiSettings settings, String openItemId, int itemType,
            Map<String, String> exParams) {
        NotPaid.report(callback, "item " + openItemId);
    }

    public void showTaokeItemDetailByOpenItemId(Activity activity, TradeProcessCallback callback,
            TaeWebViewUiSettings settings, String openItemId, int itemType,
            Map<String, String> exParams, TaokeParams taokeParams) {
        NotPaid.report(callback, "taoke item " + openItemId);
    }

    /**
     * Opens no page for the URL, unlike the Baichuan SDK. The callback only ever receives a
     * not-paid failure, posted to the main thread.
     */
    public void showPage(Activity activity, TradeProcessCallback callback,
            TaeWebViewUiSettings settings, String url) {
        NotPaid.report(callback, "page " + url);
    }
}
