/*
 * Holds named on/off flags in a concurrent map keyed by the KEY_ string constants, plus an integer
 * duration for order tracking. Callers write flags straight into the map returned by getMap. They
 * read flags through getSwitch, which falls back to a supplied default for keys never stored.
 */
package com.velrono.android.bean;

import java.util.concurrent.ConcurrentHashMap;

public class SwitchBean {
    
    public static final String KEY_TB_CART_TIPS = "tbcart_tips";
    public static final String KEY_TB_CART_LAYER = "cart_layer";
    public static final String KEY_TB_CART_CLICK = "cart_click_handler";
    public static final String KEY_TB_CART_BTN_HEIGHT = "cart_buybtn_height";
    public static final String WB_EXCEPTION = "wb_exception";
    public static final String KEY_LOGIN_QQ = "login_qq";
    public static final String KEY_LOGIN_WEIBO = "login_weibo";
    public static final String KEY_LOGIN_WEIXIN = "login_weixin";
    public static final String KEY_LOGIN_TAOBAO = "login_taobao";
    public static final String KEY_ADWALL = "adwall";
    public static final String KEY_FL_CART = "fl_cart";
    public static final String KEY_GENDAN = "tb_tracking";
    public static final String KEY_GENDAN_INSIDE = "gendan_inside";
    public static final String KEY_GENDAN_OUTSIDE = "gendan_outside";
    public static final String KEY_DRAW_CASH_H5 = "draw_cash_h5";
    public static final String KEY_DRAW_FB_H5 = "draw_fb_h5";
    public static final String KEY_ORDER_TRACK = "ordertrack";
    public static final String KEY_ORDER_TRACK_KEEP_DURATION = "ordertrack_keepduration";
    
    /**
     * ConcurrentHashMap rejects null keys and values, so put(key, null) throws instead of clearing
     * a flag.
     */
    private ConcurrentHashMap<String, Boolean> map = new ConcurrentHashMap<String, Boolean>();
    
    /**
     * Defaults to 3, and the setter accepts any int, including 0 or negative values.
     */
    private int ordertrackKeepduration = 3;

    public ConcurrentHashMap<String, Boolean> getMap() {
        return map;
    }
    
    public int getOrdertrackKeepduration() {
        return ordertrackKeepduration;
    }
    
    public void setOrdertrackKeepduration(int duration) {
        this.ordertrackKeepduration = duration;
    }
    
    /**
     * Example: with the map holding "adwall" as false, getSwitch("adwall", true) returns false and
     * getSwitch("fl_cart", true) returns true. A null key throws, and a null defVal with an absent
     * key throws NullPointerException on unboxing.
     */
    public boolean getSwitch(String key, Boolean defVal) {
        Boolean tmp = map.get(key);
        return tmp != null ? tmp : defVal;
    }
    
}
