/*
 * Parses a brand's shop listing from a JSON object into a brand id plus a list of inner Shop
 * records. extractFromJSONObject creates the holder and reads "brandId", and extractShops walks
 * the "shops" array, creating one Shop per element. For each element, extractShopAttributes copies
 * the flat fields and the "action" and "goShop" fields, and extractLogoImage copies the "logoImg"
 * fields. Shop has no methods of its own, so every read and write goes through the outer class's
 * accessors, which take the Shop as an argument.
 */
package com.velrono.android.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuperfanBrandShop {
    
    private final String TAG = "SuperfanBrandShop";
    
    /**
     * Non-static inner class, so each instance needs an enclosing SuperfanBrandShop to be created.
     * Its private fields are reached only through the outer class's accessors.
     */
    public class Shop {
        private long shopId;
        private String shopName;
        private String logoImageUrlHD;
        private String logoImageUrlLD;
        private String logoImageClickUrl;
        /**
         * Logo dimensions are kept as the raw JSON text, not parsed numbers. A key missing inside
         * "logoImg" gives an empty string.
         */
        private String logoImageWidthHD;
        private String logoImageWidthLD;
        private String logoImageHeightHD;
        private String logoImageHeightLD;
        private String timeTip;
        private String timeRange;
        private String extra;
        private String goShopTip;
        private String goShopClickUrl;
        /**
         * Stays 0 when the shop has no "action" object or that object lacks "type", since optInt
         * falls back to 0.
         */
        private int actionType;
        private String actionInfo;
        private String actionLink;
    }
    
    private long brandId;
    private List<Shop> shopList;
    
    /**
     * Returns null for null input, and otherwise a holder even when "brandId" and "shops" are
     * absent, in which case brandId is 0 and the shop list is null. Example:
     * {"brandId":7,"shops":[{"id":3,"name":"A"}]} yields brandId 7 and one Shop with id 3 and name
     * "A". That Shop has empty extra, timeRange and timeTip, actionType 0, and null action, goShop
     * and logo strings.
     */
    public static SuperfanBrandShop extractFromJSONObject(JSONObject objData) {
        
        if (objData == null) {
            return null;
        }
        
        SuperfanBrandShop shopBean = new SuperfanBrandShop();
        shopBean.setBrandId(objData.optLong("brandId"));
        extractShops(shopBean, objData);
        
        return shopBean;
    }

    /**
     * Leaves the shop list untouched when "shops" is missing or not an array, so callers of
     * getShopList must handle null. An empty array yields an empty list.
     */
    private static void extractShops(SuperfanBrandShop shopBean, JSONObject objData) {
        JSONArray jsonShops = objData.optJSONArray("shops");
        if (jsonShops != null) {
            List<Shop> shopList = new ArrayList<Shop>();
            for (int i = 0; i < jsonShops.length(); ++i) {
                // The qualified creation binds the Shop to shopBean, as the inner class requires.
                Shop shop = shopBean.new Shop();
                JSONObject jsonShop = jsonShops.optJSONObject(i);
                // Elements that are not objects come back null from optJSONObject. The Shop is
                // still added with every field at its default, so list positions stay aligned with
                // array positions.
                extractShopAttributes(jsonShop, shopBean, shop);
                shopList.add(shop);
            }
            shopBean.setShopList(shopList);
        }
    }

    /**
     * Does nothing for a null element. Top-level keys missing from the element give empty strings
     * or 0, while the nested "action" and "goShop" fields are set only when those objects exist.
     */
    private static void extractShopAttributes(JSONObject jsonShop, SuperfanBrandShop shopBean, Shop shop) {
        if (jsonShop != null) {
            JSONObject jsonAction = jsonShop.optJSONObject("action");
            if (jsonAction != null) {
                shopBean.setActionInfo(shop, jsonAction.optString("info"));
                shopBean.setActionLink(shop, jsonAction.optString("link"));
                shopBean.setActionType(shop, jsonAction.optInt("type"));
            }
            
            shopBean.setExtra(shop, jsonShop.optString("extra"));
            shopBean.setShopName(shop, jsonShop.optString("name"));
            shopBean.setShopId(shop, jsonShop.optLong("id"));
            shopBean.setTimeRange(shop, jsonShop.optString("timeRange"));
            shopBean.setTimeTip(shop, jsonShop.optString("timeTip"));
            
            JSONObject jsonGoShop = jsonShop.optJSONObject("goShop");
            if (jsonGoShop != null) {
                shopBean.setGoShopClickUrl(shop, jsonGoShop.optString("clickUrl"));
                shopBean.setGoShopTip(shop, jsonGoShop.optString("tip"));
            }
            
            // Like the action and goShop fields, logo fields stay null when "logoImg" is absent,
            // because extractLogoImage then sets nothing.
            JSONObject jsonLogoImg = jsonShop.optJSONObject("logoImg");
            extractLogoImage(jsonLogoImg, shop, shopBean);
        }
    }

    /**
     * Maps "url" and "urlLD" to the HD and LD image URLs, the short keys "w" and "h" to the HD
     * size, and "widthLD" and "heightLD" to the LD size. A null argument leaves all seven fields
     * null.
     */
    private static void extractLogoImage(JSONObject jsonLogoImg, Shop shop, SuperfanBrandShop shopBean) {
        if (jsonLogoImg != null) {
            shopBean.setLogoImageUrlHD(shop, jsonLogoImg.optString("url"));
            shopBean.setLogoImageUrlLD(shop, jsonLogoImg.optString("urlLD"));
            shopBean.setLogoImageWidthHD(shop, jsonLogoImg.optString("w"));
            shopBean.setLogoImageHeightHD(shop, jsonLogoImg.optString("h"));
            shopBean.setLogoImageClickUrl(shop, jsonLogoImg.optString("clickUrl"));
            shopBean.setLogoImageWidthLD(shop, jsonLogoImg.optString("widthLD"));
            shopBean.setLogoImageHeightLD(shop, jsonLogoImg.optString("heightLD"));
        }
    }
    
    public long getBrandId() {
        return brandId;
    }
    public void setBrandId(long brandId) {
        this.brandId = brandId;
    }
    public List<Shop> getShopList() {
        return shopList;
    }
    /**
     * Stores the list reference as given, and getShopList returns that same reference, so changes
     * through either side are shared.
     */
    public void setShopList(List<Shop> shopList) {
        this.shopList = shopList;
    }
    /**
     * Each per-shop accessor takes the target Shop explicitly, and a null shop raises
     * NullPointerException on the field access.
     */
    public long getShopId(Shop shop) {
        return shop.shopId;
    }
    public void setShopId(Shop shop, long id) {
        shop.shopId = id;
    }
    public String getShopName(Shop shop) {
        return shop.shopName;
    }
    public void setShopName(Shop shop, String shopName) {
        shop.shopName = shopName;
    }
    public String getLogoImageUrlHD(Shop shop) {
        return shop.logoImageUrlHD;
    }
    public void setLogoImageUrlHD(Shop shop, String imageUrl) {
        shop.logoImageUrlHD = imageUrl;
    }
    public String getLogoImageUrlLD(Shop shop) {
        return shop.logoImageUrlLD;
    }
    public void setLogoImageUrlLD(Shop shop, String imageUrl) {
        shop.logoImageUrlLD = imageUrl;
    }
    public String getLogoImageClickUrl(Shop shop) {
        return shop.logoImageClickUrl;
    }
    public void setLogoImageClickUrl(Shop shop, String clickUrl) {
        shop.logoImageClickUrl = clickUrl;
    }
    public String getLogoImageWidthHD(Shop shop) {
        return shop.logoImageWidthHD;
    }
    public void setLogoImageWidthHD(Shop shop, String imageWidth) {
        shop.logoImageWidthHD = imageWidth;
    }
    public String getLogoImageWidthLD(Shop shop) {
        return shop.logoImageWidthLD;
    }
    public void setLogoImageWidthLD(Shop shop, String imageWidth) {
        shop.logoImageWidthLD = imageWidth;
    }
    public String getLogoImageHeightHD(Shop shop) {
        return shop.logoImageHeightHD;
    }
    public void setLogoImageHeightHD(Shop shop, String imageHeight) {
        shop.logoImageHeightHD = imageHeight;
    }
    public String getLogoImageHeightLD(Shop shop) {
        return shop.logoImageHeightLD;
    }
    public void setLogoImageHeightLD(Shop shop, String imageHeight) {
        shop.logoImageHeightLD = imageHeight;
    }
    public String getTimeTip(Shop shop) {
        return shop.timeTip;
    }
    public void setTimeTip(Shop shop, String timeTip) {
        shop.timeTip = timeTip;
    }
    public String getTimeRange(Shop shop) {
        return shop.timeRange;
    }
    public void setTimeRange(Shop shop, String timeRange) {
        shop.timeRange = timeRange;
    }
    public String getExtra(Shop shop) {
        return shop.extra;
    }
    public void setExtra(Shop shop, String extra) {
        shop.extra = extra;
    }
    public String getGoShopTip(Shop shop) {
        return shop.goShopTip;
    }
    public void setGoShopTip(Shop shop, String goShopTip) {
        shop.goShopTip = goShopTip;
    }
    public String getGoShopClickUrl(Shop shop) {
        return shop.goShopClickUrl;
    }
    public void setGoShopClickUrl(Shop shop, String goShopClickUrl) {
        shop.goShopClickUrl = goShopClickUrl;
    }
    public int getActionType(Shop shop) {
        return shop.actionType;
    }
    public void setActionType(Shop shop, int actionType) {
        shop.actionType = actionType;
    }
    public String getActionInfo(Shop shop) {
        return shop.actionInfo;
    }
    public void setActionInfo(Shop shop, String actionInfo) {
        shop.actionInfo = actionInfo;
    }
    public String getActionLink(Shop shop) {
        return shop.actionLink;
    }
    public void setActionLink(Shop shop, String actionLink) {
        shop.actionLink = actionLink;
    }

}
