/*
 * Plain holder for one limited-time product: identity, name, price and discount texts, status,
 * start, end and effective times, tips, shop id and action data. The image list and both action
 * objects start as empty instances, so their getters return non-null until replaced. Everything
 * else is null or 0 until set. Prices and discounts are kept as strings and times as longs, and no
 * method here compares or converts them.
 */
package com.velrono.android.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 返利超人限时抢购商品数据结构定义
 * 
 * 
 */
public class SuperfanProductBean {

    private final String TAG = "SuperfanProductBean";

    /**
     * The getter returns this list itself, so images can be added in place without calling
     * setImageList.
     */
    private List<SuperfanImageBean> imageList = new ArrayList<SuperfanImageBean>();

    /**
     * action and preAction are separate instances, so filling one never changes the other.
     */
    private SuperfanActionBean action = new SuperfanActionBean();
    
    private SuperfanActionBean preAction = new SuperfanActionBean();

    private String productId;

    private String productName;

    private String originalPrice;

    private String productPrice;

    private String productVelrono;

    private String productStatus;

    /**
     * Stored independently of the action object, so setting one leaves the other unchanged.
     */
    private int actionType;

    private String productDiscount;

    /**
     * Time fields are raw longs with no conversion applied here, and they stay 0 until set.
     */
    private long productStartTime;

    private long productEndTime;

    /**
     * Exposed as getProductSysTime and setProductSysTime, so search for those names when tracing
     * this field.
     */
    private long systemTime;

    /**
     * productSEffectiveTime and productEEffectiveTime are independent of productStartTime and
     * productEndTime, and nothing here checks their order against one another.
     */
    private long productSEffectiveTime;

    private long productEEffectiveTime;

    private String productStartTip;

    private String productEndTip;

    /**
     * popTip and prePopTip are reached through getProductPopTip and getProductPrePopTip.
     */
    private String popTip;
    
    private String prePopTip;

    /**
     * An int here, while SuperfanBrandShop stores shop ids as long.
     */
    private int shopId;

    public SuperfanProductBean() {

    }

    public List<SuperfanImageBean> getImageList() {
        return imageList;
    }

    public void setImageList(List<SuperfanImageBean> imageList) {
        this.imageList = imageList;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public void setAction(SuperfanActionBean action) {
        this.action = action;
    }

    public SuperfanActionBean getPreAction() {
        return preAction;
    }

    public void setPreAction(SuperfanActionBean preAction) {
        this.preAction = preAction;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductVelrono() {
        return productVelrono;
    }

    public void setProductVelrono(String productVelrono) {
        this.productVelrono = productVelrono;
    }

    public String getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(String productStatus) {
        this.productStatus = productStatus;
    }

    public String getProductDiscount() {
        return productDiscount;
    }

    public void setProductDiscount(String productDiscount) {
        this.productDiscount = productDiscount;
    }

    public long getProductStartTime() {
        return productStartTime;
    }

    public void setProductStartTime(long productStartTime) {
        this.productStartTime = productStartTime;
    }

    public long getProductEndTime() {
        return productEndTime;
    }

    public void setProductEndTime(long productEndTime) {
        this.productEndTime = productEndTime;
    }

    public long getProductSysTime() {
        return systemTime;
    }

    public void setProductSysTime(long productSysTime) {
        this.systemTime = productSysTime;
    }

    public long getProductSEffectiveTime() {
        return productSEffectiveTime;
    }

    public void setProductSEffectiveTime(long productSEffectiveTime) {
        this.productSEffectiveTime = productSEffectiveTime;
    }

    public long getProductEEffectiveTime() {
        return productEEffectiveTime;
    }

    public void setProductEEffectiveTime(long productEEffectiveTime) {
        this.productEEffectiveTime = productEEffectiveTime;
    }

    public String getProductStartTip() {
        return productStartTip;
    }

    public void setProductStartTip(String productStartTip) {
        this.productStartTip = productStartTip;
    }

    public String getProductEndTip() {
        return productEndTip;
    }

    public void setProductEndTip(String productEndTip) {
        this.productEndTip = productEndTip;
    }

    public String getProductPopTip() {
        return popTip;
    }

    public void setProductPopTip(String popTip) {
        this.popTip = popTip;
    }
    
    public String getProductPrePopTip() {
        return prePopTip;
    }

    public void setProductPrePopTip(String prePopTip) {
        this.prePopTip = prePopTip;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }
    
    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }
}
