/*
 * Plain holder for one image: high- and low-definition URLs, a click URL, and a width and height
 * for each definition, all kept as strings. Every field starts null and changes only through its
 * setter. Nothing here validates or converts the values, so numeric sizes must be parsed by
 * whoever reads them.
 */
package com.velrono.android.bean;

/**
 * 返利超人的图片数据对象
 * 
 */
public class SuperfanImageBean {

    private final String TAG = "SuperfanImageBean";

    /**
     * HD and LD fields come in pairs, but setting one never sets the other, so a reader choosing a
     * definition must check each field for null on its own.
     */
    private String imageUrlHD = null;

    private String imageUrlLD = null;

    private String imageClickUrl = null;

    private String imageWidthHD = null;

    private String imageWidthLD = null;

    private String imageHeightHD = null;

    private String imageHeightLD = null;

    public SuperfanImageBean() {
        
    }

    public String getImageUrlHD() {
        return imageUrlHD;
    }

    public void setImageUrlHD(String imageUrlHD) {
        this.imageUrlHD = imageUrlHD;
    }

    public String getImageUrlLD() {
        return imageUrlLD;
    }

    public void setImageUrlLD(String imageUrlLD) {
        this.imageUrlLD = imageUrlLD;
    }

    public String getImageClickUrl() {
        return imageClickUrl;
    }

    public void setImageClickUrl(String imageClickUrl) {
        this.imageClickUrl = imageClickUrl;
    }

    public String getImageWidthHD() {
        return imageWidthHD;
    }

    public void setImageWidthHD(String imageWidthHD) {
        this.imageWidthHD = imageWidthHD;
    }

    public String getImageWidthLD() {
        return imageWidthLD;
    }

    public void setImageWidthLD(String imageWidthLD) {
        this.imageWidthLD = imageWidthLD;
    }

    public String getImageHeightHD() {
        return imageHeightHD;
    }

    public void setImageHeightHD(String imageHeightHD) {
        this.imageHeightHD = imageHeightHD;
    }

    public String getImageHeightLD() {
        return imageHeightLD;
    }

    public void setImageHeightLD(String imageHeightLD) {
        this.imageHeightLD = imageHeightLD;
    }

}
