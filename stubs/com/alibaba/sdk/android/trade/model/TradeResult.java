// Stand-in for the Alibaba Baichuan SDK: outcome of a paid trade (the stand-in never pays).
package com.alibaba.sdk.android.trade.model;

import java.util.List;

public class TradeResult {

    public List<Long> paySuccessOrders;
    public List<Long> payFailedOrders;

    @Override
    public String toString() {
        return "TradeResult{paySuccessOrders=" + paySuccessOrders + ", payFailedOrders="
                + payFailedOrders + "}";
    }
}
