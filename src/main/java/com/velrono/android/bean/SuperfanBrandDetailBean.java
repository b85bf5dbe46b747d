/*
 * Carries the detail of one brand as plain mutable fields with getters and setters, with no
 * parsing or derived values. Scalar fields start at 0 or null, while couponList, productMap and
 * the four image beans are created with the instance so callers can add to them straight away;
 * floorList alone among the collections starts as null. Getters hand out the held collections and
 * image beans themselves, so changes made through a returned object show up in this bean.
 */
package com.velrono.android.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperfanBrandDetailBean {

    private final String TAG = SuperfanBrandDetailBean.class.getSimpleName();

    /**
     * A plain long set directly, unlike SuperfanBrandBean.setId, which takes and unboxes a Long.
     */
    private long brandId;

    public long getBrandId() {
        return brandId;
    }

    public void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    private String brandName;

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    /**
     * The five time values are stored as given; this class neither compares them nor checks their
     * order.
     */
    private long startTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    private long endTime;

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    private long systemTime;

    public long getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }

    private long sEffectiveTime;

    public long getSEffectiveTime() {
        return sEffectiveTime;
    }

    public void setSEffectiveTime(long sEffectiveTime) {
        this.sEffectiveTime = sEffectiveTime;
    }

    private long eEffectiveTime;

    public long getEEffectiveTime() {
        return eEffectiveTime;
    }

    public void setEEffectiveTime(long eEffectiveTime) {
        this.eEffectiveTime = eEffectiveTime;
    }

    private String startTip;

    public String getStartTip() {
        return startTip;
    }

    public void setStartTip(String startTip) {
        this.startTip = startTip;
    }

    private String endTip;

    public String getEndTip() {
        return endTip;
    }

    public void setEndTip(String endTip) {
        this.endTip = endTip;
    }

    private String brief;

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    private String detailLink;

    public String getDetailLink() {
        return detailLink;
    }

    public void setDetailLink(String detailLink) {
        this.detailLink = detailLink;
    }

    private String detailTip;

    public String getDetailTip() {
        return detailTip;
    }

    public void setDetailTip(String detailTip) {
        this.detailTip = detailTip;
    }

    /**
     * Starts empty so getCouponList does not return null unless setCouponList is given null.
     */
    private List<SuperfanCouponBean> couponList = new ArrayList<SuperfanCouponBean>();

    public List<SuperfanCouponBean> getCouponList() {
        return couponList;
    }

    /**
     * Stores the caller's list itself; later changes to that list show through getCouponList.
     */
    public void setCouponList(List<SuperfanCouponBean> couponList) {
        this.couponList = couponList;
    }

    /**
     * Unlike couponList, not created up front; getFloorList returns null until setFloorList is
     * called.
     */
    private List<String> floorList;

    public List<String> getFloorList() {
        return floorList;
    }

    public void setFloorList(List<String> floorList) {
        this.floorList = floorList;
    }

    private String productPricePrefixTip;

    /**
     * Reads productPricePrefixTip; this accessor and its suffix pair leave the product part out of
     * the field names.
     */
    public String getPricePrefixTip() {
        return productPricePrefixTip;
    }

    public void setPricePrefixTip(String pricePrefixTip) {
        this.productPricePrefixTip = pricePrefixTip;
    }

    private String productPriceSuffixTip;

    public String getPriceSuffixTip() {
        return productPriceSuffixTip;
    }

    public void setPriceSuffixTip(String priceSuffixTip) {
        this.productPriceSuffixTip = priceSuffixTip;
    }

    /**
     * These discount style tips are separate fields from discountPrefixTip and discountSuffixTip
     * further down, and setting one pair leaves the other unchanged.
     */
    private String discountStylePrefixTip;

    public String getDiscountStylePrefixTip() {
        return discountStylePrefixTip;
    }

    public void setDiscountStylePrefixTip(String prefixTip) {
        discountStylePrefixTip = prefixTip;
    }

    private String discountStyleSuffixTip;

    public String getDiscountStyleSuffixTip() {
        return discountStyleSuffixTip;
    }

    public void setDiscountStyleSuffixTip(String suffixTip) {
        discountStyleSuffixTip = suffixTip;
    }

    /**
     * Separate from brandVelronoPrefix and brandVelronoSuffix below; each pair is set on its own.
     */
    private String velronoPrefixTip;

    public String getVelronoPrefixTip() {
        return velronoPrefixTip;
    }

    public void setVelronoPrefixTip(String prefixTip) {
        velronoPrefixTip = prefixTip;
    }

    private String velronoSuffixTip;

    public String getVelronoSuffixTip() {
        return velronoSuffixTip;
    }

    public void setVelronoSuffixTip(String suffixTip) {
        velronoSuffixTip = suffixTip;
    }

    public SuperfanBrandDetailBean() {

    }

    private String velronoTip;

    public String getVelronoTip() {
        return velronoTip;
    }

    public void setVelronoTip(String velronoTip) {
        this.velronoTip = velronoTip;
    }

    private String discountValue;

    public String getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(String discountValue) {
        this.discountValue = discountValue;
    }

    private String discountPrefixTip;

    public String getDiscountPrefixTip() {
        return discountPrefixTip;
    }

    public void setDiscountPrefixTip(String discountPrefixTip) {
        this.discountPrefixTip = discountPrefixTip;
    }

    private String discountSuffixTip;

    public String getDiscountSuffixTip() {
        return discountSuffixTip;
    }

    public void setDiscountSuffixTip(String discountSuffixTip) {
        this.discountSuffixTip = discountSuffixTip;
    }

    private String brandVelronoValue;

    public String getBrandVelronoValue() {
        return brandVelronoValue;
    }

    public void setBrandVelronoValue(String velronoValue) {
        brandVelronoValue = velronoValue;
    }

    private String brandVelronoPrefix;

    public String getBrandVelronoPrefix() {
        return brandVelronoPrefix;
    }

    public void setBrandVelronoPrefix(String velronoPrefix) {
        brandVelronoPrefix = velronoPrefix;
    }

    private String brandVelronoSuffix;

    public String getBrandVelronoSuffix() {
        return brandVelronoSuffix;
    }

    public void setBrandVelronoSuffix(String velronoSuffix) {
        brandVelronoSuffix = velronoSuffix;
    }

    private int discountType;

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    /**
     * Each image bean exists from construction, so its getter returns a usable object until a
     * setter replaces it; setting null makes the matching getter return null.
     */
    private SuperfanImageBean brandMainImage = new SuperfanImageBean();

    public SuperfanImageBean getBrandMainImage() {
        return brandMainImage;
    }

    public void setBrandMainImage(SuperfanImageBean image) {
        brandMainImage = image;
    }

    private SuperfanImageBean brandLogoImage = new SuperfanImageBean();

    public SuperfanImageBean getBrandLogoImage() {
        return brandLogoImage;
    }

    public void setBrandLogoImage(SuperfanImageBean image) {
        brandLogoImage = image;
    }

    /**
     * The banner and icon accessors drop the brand prefix of their fields: getFeatureBannerImage
     * reads brandFeatureBannerImage.
     */
    private SuperfanImageBean brandFeatureBannerImage = new SuperfanImageBean();

    public SuperfanImageBean getFeatureBannerImage() {
        return brandFeatureBannerImage;
    }

    public void setFeatureBannerImage(SuperfanImageBean image) {
        brandFeatureBannerImage = image;
    }

    private SuperfanImageBean brandFeatureIconImage = new SuperfanImageBean();

    public SuperfanImageBean getFeatureIconImage() {
        return brandFeatureIconImage;
    }

    public void setFeatureIconImage(SuperfanImageBean image) {
        brandFeatureIconImage = image;
    }

    /**
     * Starts as an empty HashMap, so a lookup on a fresh bean returns null for any key rather than
     * failing; each key maps to a list of products held by reference.
     */
    private Map<String, List<SuperfanProductBean>> productMap = new HashMap<String, List<SuperfanProductBean>>();

    public Map<String, List<SuperfanProductBean>> getProductMap() {
        return productMap;
    }

    /**
     * Replaces the map reference, so the caller's map is shared with this bean, not copied.
     */
    public void setProductMap(Map<String, List<SuperfanProductBean>> map) {
        productMap = map;
    }

}
