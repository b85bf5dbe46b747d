/*
 * Holds one advertisement entry tied to a category: the category's id, full name and short name,
 * plus an image and an action. The image and action start as fresh empty objects, so getAdImg and
 * getAction return non-null until a setter replaces them, possibly with null.
 */
package com.velrono.android.bean;

public class SuperfanLimitedAdvertisement {

    private static final String TAG = "SuperfanLimitedAdvertisement";

    private int categoryId;

    private String categoryName;
    
    private String categoryShortName;

    private SuperfanImageBean adImage = new SuperfanImageBean();

    private SuperfanActionBean action = new SuperfanActionBean();

    public SuperfanLimitedAdvertisement() {
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
    
    public String getCategoryShortName() {
        return categoryShortName;
    }

    public void setCategoryShortName(String categoryShortName) {
        this.categoryShortName = categoryShortName;
    }

    /**
     * Returns the held object itself, so setting its fields changes this advertisement's image
     * directly.
     */
    public SuperfanImageBean getAdImg() {
        return adImage;
    }

    public void setAdImg(SuperfanImageBean adImage) {
        this.adImage = adImage;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public void setAction(SuperfanActionBean action) {
        this.action = action;
    }

}
