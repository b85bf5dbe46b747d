/*
 * Bundles four separate models (banner, desk, category and baokuan) into one object for the home
 * head.
 */
package com.talteto.model;

/**
 * 描述：首页头部数据的封装
 */

public class HomeHeadDataModel {
    public HomeBannerModel brand_getIndexTopBanner;
    public HomeDeskModel brand_getIndexActivityV1;
    public HomeCategoryModel brand_getIndexCategory;
    public HomeBaokuanModel SysConf_getHomeProduct;


}
