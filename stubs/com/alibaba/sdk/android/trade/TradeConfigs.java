// Stand-in for the Alibaba Baichuan SDK: trade settings the app assigns.
package com.alibaba.sdk.android.trade;

public class TradeConfigs {

    public static String defaultISVCode;
}
