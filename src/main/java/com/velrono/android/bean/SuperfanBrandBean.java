/*
 * Holds one brand entry as a mutable bean and builds lists of them from JSON. extractFromJsonArray
 * walks the array and hands each object to extractFromJson, which fills the id, name, discount
 * fields, three image groups and the nested action. Lookups inside an object use the opt*
 * accessors, so absent keys leave empty strings, zeros or, for skipped image groups, null fields
 * instead of throwing. The action bean is created with each instance and filled in place through
 * getAction, so it is not null after parsing. Identity for equals and hashCode rests on id and
 * name only.
 */
package com.velrono.android.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperfanBrandBean {

    private final String TAG = SuperfanBrandBean.class.getSimpleName();
    /**
     * Created with the bean so extractFromJson can write link and type into it through getAction
     * without a null check; when the JSON has no action object it keeps its initial state.
     */
    private SuperfanActionBean actionBean = new SuperfanActionBean();

    public SuperfanActionBean getAction() {
        return actionBean;
    }

    /**
     * Replaces the held reference rather than copying fields, so the caller's object and this bean
     * share the same action instance afterwards.
     */
    public void setAction(SuperfanActionBean action) {
        this.actionBean = action;
    }

    /**
     * Backed by the discountType field declared further down; extractFromJson fills it with
     * optInt, so a missing key gives 0.
     */
    public int getDiscountType() {
        return discountType;
    }


    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }


    /**
     * extractFromJson does not set this, so beans built from JSON keep 0 here until a caller sets
     * it.
     */
    private int catId;

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    /**
     * This tip and the three below are not read from JSON by this class and stay null unless a
     * setter is called.
     */
    private String velronoStylePrefixTip;

    public String getVelronoStylePrefixTip() {
        return velronoStylePrefixTip;
    }

    public void setVelronoStylePrefixTip(String prefixTip) {
        velronoStylePrefixTip = prefixTip;
    }

    private String velronoStyleSuffixTip;

    public String getVelronoStyleSuffixTip() {
        return velronoStyleSuffixTip;
    }

    public void setVelronoStyleSuffixTip(String suffixTip) {
        velronoStyleSuffixTip = suffixTip;
    }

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

    private long id;

    public long getId() {
        return id;
    }

    /**
     * Takes a boxed Long and unboxes it, so the argument must not be null; extractFromJson passes
     * optLong's result, which autoboxes and is 0 when the key is absent or cannot be read as a
     * number.
     */
    public void setId(Long id) {
        this.id = id.longValue();
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String velronoRange;

    public String getVelronoRange() {
        return velronoRange;
    }

    public void setVelronoRange(String velronoRange) {
        this.velronoRange = velronoRange;
    }

    /**
     * Kept as text exactly as optString returns it, so a numeric JSON value arrives in its string
     * form.
     */
    private String discount;

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    private int discountType;

    /**
     * Like catId, not filled by extractFromJson and left at 0 for parsed beans.
     */
    private int totalCount;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Each image group below has one click URL shared by its HD and LD sizes.
     */
    private String mainImageUrlHD;

    public String getMainImageUrlHD() {
        return mainImageUrlHD;
    }

    public void setMainImageUrlHD(String imageUrl) {
        mainImageUrlHD = imageUrl;
    }

    private String mainImageUrlLD;

    public String getMainImageUrlLD() {
        return mainImageUrlLD;
    }

    public void setMainImageUrlLD(String imageUrl) {
        mainImageUrlLD = imageUrl;
    }

    private String mainImageClickUrl;

    public String getMainImageClickUrl() {
        return mainImageClickUrl;
    }

    public void setMainImageClickUrl(String clickUrl) {
        mainImageClickUrl = clickUrl;
    }

    /**
     * Widths and heights are strings taken with optString; a JSON value of 640 is stored as the
     * text 640 and has to be parsed by whoever needs a number.
     */
    private String mainImageWidthHD;

    public String getMainImageWidthHD() {
        return mainImageWidthHD;
    }

    public void setMainImageWidthHD(String imageWidth) {
        mainImageWidthHD = imageWidth;
    }

    private String mainImageWidthLD;

    public String getMainImageWidthLD() {
        return mainImageWidthLD;
    }

    public void setMainImageWidthLD(String imageWidth) {
        mainImageWidthLD = imageWidth;
    }

    private String mainImageHeightHD;

    public String getMainImageHeightHD() {
        return mainImageHeightHD;
    }

    public void setMainImageHeightHD(String imageHeight) {
        mainImageHeightHD = imageHeight;
    }

    private String mainImageHeightLD;

    public String getMainImageHeightLD() {
        return mainImageHeightLD;
    }

    public void setMainImageHeightLD(String imageHeight) {
        mainImageHeightLD = imageHeight;
    }

    private String logoImageUrlHD;

    public String getLogoImageUrlHD() {
        return logoImageUrlHD;
    }

    public void setLogoImageUrlHD(String logoUrl) {
        logoImageUrlHD = logoUrl;
    }

    private String logoImageUrlLD;

    public String getLogoImageUrlLD() {
        return logoImageUrlLD;
    }

    public void setLogoImageUrlLD(String logoUrl) {
        logoImageUrlLD = logoUrl;
    }

    private String logoImageClickUrl;

    public String getLogoImageClickUrl() {
        return logoImageClickUrl;
    }

    public void setLogoImageClickUrl(String clickUrl) {
        logoImageClickUrl = clickUrl;
    }

    private String logoImageWidthHD;

    public String getLogoImageWidthHD() {
        return logoImageWidthHD;
    }

    public void setLogoImageWidthHD(String imageWidth) {
        logoImageWidthHD = imageWidth;
    }

    private String logoImageWidthLD;

    public String getLogoImageWidthLD() {
        return logoImageWidthLD;
    }

    public void setLogoImageWidthLD(String imageWidth) {
        logoImageWidthLD = imageWidth;
    }

    private String logoImageHeightHD;

    public String getLogoImageHeightHD() {
        return logoImageHeightHD;
    }

    public void setLogoImageHeightHD(String imageHeight) {
        logoImageHeightHD = imageHeight;
    }

    private String logoImageHeightLD;

    public String getLogoImageHeightLD() {
        return logoImageHeightLD;
    }

    public void setLogoImageHeightLD(String imageHeight) {
        logoImageHeightLD = imageHeight;
    }

    private String featureImageUrlHD;

    public String getFeatureImageUrlHD() {
        return featureImageUrlHD;
    }

    public void setFeatureImageUrlHD(String imageUrl) {
        featureImageUrlHD = imageUrl;
    }

    private String featureImageUrlLD;

    public String getFeatureImageUrlLD() {
        return featureImageUrlLD;
    }

    public void setFeatureImageUrlLD(String imageUrl) {
        featureImageUrlLD = imageUrl;
    }

    private String featureImageClickUrl;

    /**
     * The getter name drops Image but returns featureImageClickUrl, the value written by
     * setFeatureImageClickUrl.
     */
    public String getFeatureClickUrl() {
        return featureImageClickUrl;
    }

    public void setFeatureImageClickUrl(String imageClickUrl) {
        featureImageClickUrl = imageClickUrl;
    }

    private String featureImageWidthHD;

    public String getFeatureImageWidthHD() {
        return featureImageWidthHD;
    }

    public void setFeatureImageWidthHD(String imageWidth) {
        featureImageWidthHD = imageWidth;
    }

    private String featureImageWidthLD;

    public String getFeatureImageWidthLD() {
        return featureImageWidthLD;
    }

    public void setFeatureImageWidthLD(String imageWidth) {
        featureImageWidthLD = imageWidth;
    }

    private String featureImageHeightHD;

    public String getFeatureImageHeightHD() {
        return featureImageHeightHD;
    }

    public void setFeatureImageHeightHD(String imageHeight) {
        featureImageHeightHD = imageHeight;
    }

    private String featureImageHeightLD;

    public String getFeatureImageHeightLD() {
        return featureImageHeightLD;
    }

    public void setFeatureImageHeightLD(String imageHeight) {
        featureImageHeightLD = imageHeight;
    }

    public SuperfanBrandBean() {

    }

    /**
     * Parses each array element into a bean in array order; an empty array gives an empty list,
     * and a non-object element makes getJSONObject throw JSONException, discarding the beans
     * parsed so far.
     */
    public static ArrayList<SuperfanBrandBean> extractFromJsonArray(JSONArray jsonArr)
            throws JSONException {

        ArrayList<SuperfanBrandBean> items = new ArrayList<SuperfanBrandBean>();
        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject jsonObject = jsonArr.getJSONObject(i);
            SuperfanBrandBean item = extractFromJson(jsonObject);
            items.add(item);
        }

        return items;
    }

    private static SuperfanBrandBean extractFromJson(JSONObject jsonObject) throws JSONException {
        SuperfanBrandBean brandBean = new SuperfanBrandBean();
        // optLong yields 0 for a missing id, so two parsed beans with no id and the same name
        // compare equal.
        brandBean.setId(jsonObject.optLong("id"));
        // optString yields an empty string for a missing name, never null, so parsed beans pass
        // the non-null name check in equals.
        brandBean.setName(jsonObject.optString("name"));

        // optJSONObject returns null when the key is absent or holds a non-object value; the whole
        // group is then skipped and its seven fields stay null.
        JSONObject mainImageObj = jsonObject.optJSONObject("mainImg");
        if (mainImageObj != null) {
            brandBean.setMainImageUrlHD(mainImageObj.optString("url"));
            brandBean.setMainImageClickUrl(mainImageObj.optString("clickUrl"));
            brandBean.setMainImageWidthHD(mainImageObj.optString("w"));
            brandBean.setMainImageHeightHD(mainImageObj.optString("h"));

            // LD values come from the same object under their own keys; if only the HD keys exist,
            // the LD fields become empty strings rather than null.
            brandBean.setMainImageUrlLD(mainImageObj.optString("urlLD"));
            brandBean.setMainImageWidthLD(mainImageObj.optString("widthLD"));
            brandBean.setMainImageHeightLD(mainImageObj.optString("heightLD"));
        }

        JSONObject logoImageObj = jsonObject.optJSONObject("logoImg");
        if (logoImageObj != null) {
            brandBean.setLogoImageUrlHD(logoImageObj.optString("url"));
            brandBean.setLogoImageClickUrl(logoImageObj.optString("clickUrl"));
            brandBean.setLogoImageWidthHD(logoImageObj.optString("w"));
            brandBean.setLogoImageHeightHD(logoImageObj.optString("h"));

            brandBean.setLogoImageUrlLD(logoImageObj.optString("urlLD"));
            brandBean.setLogoImageWidthLD(logoImageObj.optString("widthLD"));
            brandBean.setLogoImageHeightLD(logoImageObj.optString("heightLD"));
        }

        JSONObject featureImageObj = jsonObject.optJSONObject("featureImg");
        if (featureImageObj != null) {
            brandBean.setFeatureImageUrlHD(featureImageObj.optString("url"));
            brandBean.setFeatureImageClickUrl(featureImageObj.optString("clickUrl"));
            brandBean.setFeatureImageWidthHD(featureImageObj.optString("w"));
            brandBean.setFeatureImageHeightHD(featureImageObj.optString("h"));

            brandBean.setFeatureImageUrlLD(featureImageObj.optString("urlLD"));
            brandBean.setFeatureImageWidthLD(featureImageObj.optString("widthLD"));
            brandBean.setFeatureImageHeightLD(featureImageObj.optString("heightLD"));
        }
        // A missing velronoRange or discount gives an empty string and a missing discountType
        // gives 0.
        brandBean.setVelronoRange(jsonObject.optString("velronoRange"));
        brandBean.setDiscountType(jsonObject.optInt("discountType"));
        brandBean.setDiscount(jsonObject.optString("discount"));

        // The link and type are written into the existing actionBean rather than a new one;
        // without an action object it keeps its initial state.
        JSONObject actionObj = jsonObject.optJSONObject("action");
        if (actionObj != null) {
            brandBean.getAction().setLink(actionObj.optString("link"));
            brandBean.getAction().setType(actionObj.optInt("type"));
        }

        return brandBean;
    }

    @Override
    public int hashCode() {
        // Starts from the usual 31-based hash of name, then adds id; for a null name and id 5 the
        // result is 31 * 1 + 0 = 31, plus 5 = 36.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        // The cast keeps only the low 32 bits of id, so ids differing by a multiple of 2^32 hash
        // alike; equal beans still agree, since equals requires the same id and name.
        result = result + (int) (id);
        return result;
    }

    /**
     * Equal only for the same runtime class with the same id and an equal non-null name; a bean
     * whose name is null equals nothing but itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // SuperfanBrandBean.
        if (getClass() != obj.getClass()) {
            return false;
        }
        SuperfanBrandBean other = (SuperfanBrandBean) obj;
        if (id != other.id) {
            return false;
        }
        // Only this bean's name is checked for null; a null name on other makes String.equals
        // return false.
        if (name == null || !name.equals(other.getName())) {
            return false;
        }
        return true;
    }
}
