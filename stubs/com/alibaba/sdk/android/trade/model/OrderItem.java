// Stand-in for the Alibaba Baichuan SDK: one line of an order.
package com.alibaba.sdk.android.trade.model;

public class OrderItem {

    public String itemId;
    public String skuId;
    public int quantity;
}
