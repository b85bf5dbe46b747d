package com.velrono.android.bean;

/**
 * 超级返品牌详情里的优惠券
 */
public class SuperfanCouponBean {

}
