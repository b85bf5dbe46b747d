/*
 * Aggregates one limited-time listing: advertisement entries, groups, products per group, ad
 * positions per key, and the texts shown around prices and discounts. The maps and lists start
 * empty rather than null, and each getter returns the stored collection itself. Callers can
 * therefore fill the collections in place or replace them whole through the setters.
 * selectedGroupId is a plain int, 0 until set, and nothing here checks that it appears in groupIds
 * or in the maps.
 */
package com.velrono.android.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperfanLimitedBean {
    private static final String TAG = "SuperfanLimitedBean";

    private int selectedGroupId;

    /**
     * Passing null to setAdverCategory, or to any other collection setter here, stores null and
     * undoes the empty default.
     */
    private List<SuperfanLimitedAdvertisement> adverCategoryList = new ArrayList<SuperfanLimitedAdvertisement>();

    /**
     * Keyed by Integer ids, like productMap and adPosMap, but no code here ties their key sets or
     * groupIds together.
     */
    private Map<Integer, String> groupMap = new HashMap<Integer, String>();

    private Map<Integer, List<SuperfanProductBean>> productMap = new HashMap<Integer, List<SuperfanProductBean>>();

    /**
     * The prefix and suffix tips are independent strings, and each stays null until its setter is
     * called.
     */
    private String productPricePrefixTip;

    private String productPriceSuffixTip;

    private String discountPrefixTip;

    private String discountSuffixTip;

    private String velronoPrefixTip;

    private String velronoSuffixTip;

    private String velronoTip;

    /**
     * Maps an Integer key to a list of Integer positions. The inner lists are whatever the caller
     * stored, with no ordering or duplicate check.
     */
    private Map<Integer, List<Integer>> adPosMap = new HashMap<Integer, List<Integer>>();

    /**
     * An ordered list kept apart from groupMap's keys, which as a HashMap give no iteration order.
     * Duplicates are not prevented.
     */
    private List<Integer> groupIds = new ArrayList<Integer>();

    public SuperfanLimitedBean() {
    }

    public int getSelectedGroupId() {
        return selectedGroupId;
    }

    public void setSelectedGroupId(int selectedGroupId) {
        this.selectedGroupId = selectedGroupId;
    }

    public Map<Integer, String> getGroupMap() {
        return groupMap;
    }

    public void setGroupMap(Map<Integer, String> groupMap) {
        this.groupMap = groupMap;
    }

    public Map<Integer, List<SuperfanProductBean>> getProductMap() {
        return productMap;
    }

    public void setProductMap(Map<Integer, List<SuperfanProductBean>> productMap) {
        this.productMap = productMap;
    }

    public List<SuperfanLimitedAdvertisement> getAdverCategoryList() {
        return adverCategoryList;
    }

    public void setAdverCategory(List<SuperfanLimitedAdvertisement> adverCategoryList) {
        this.adverCategoryList = adverCategoryList;
    }

    public String getProductPricePrefixTip() {
        return productPricePrefixTip;
    }

    public void setProductPricePrefixTip(String productPricePrefixTip) {
        this.productPricePrefixTip = productPricePrefixTip;
    }

    public String getProductPriceSuffixTip() {
        return productPriceSuffixTip;
    }

    public void setProductPriceSuffixTip(String productPriceSuffixTip) {
        this.productPriceSuffixTip = productPriceSuffixTip;
    }

    public String getDiscountPrefixTip() {
        return discountPrefixTip;
    }

    public void setDiscountPrefixTip(String discountPrefixTip) {
        this.discountPrefixTip = discountPrefixTip;
    }

    public String getDiscountSuffixTip() {
        return discountSuffixTip;
    }

    public void setDiscountSuffixTip(String discountSuffixTip) {
        this.discountSuffixTip = discountSuffixTip;
    }

    public String getVelronoPrefixTip() {
        return velronoPrefixTip;
    }

    public void setVelronoPrefixTip(String velronoPrefixTip) {
        this.velronoPrefixTip = velronoPrefixTip;
    }

    public String getVelronoSuffixTip() {
        return velronoSuffixTip;
    }

    public void setVelronoSuffixTip(String velronoSuffixTip) {
        this.velronoSuffixTip = velronoSuffixTip;
    }

    public String getVelronoTip() {
        return velronoTip;
    }

    public void setVelronoTip(String velronoTip) {
        this.velronoTip = velronoTip;
    }

    public Map<Integer, List<Integer>> getAdPosMap() {
        return adPosMap;
    }

    public void setAdPosMap(Map<Integer, List<Integer>> adPosMap) {
        this.adPosMap = adPosMap;
    }

    public List<Integer> getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(List<Integer> groupIds) {
        this.groupIds = groupIds;
    }

}
