// Stand-in for the Umeng share SDK: what one share controller shares (its text and image).
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMImage;

public class SocializeEntity {

    private final String descriptor;
    private String shareContent;
    private UMImage shareImage;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }

    @Override
    public String toString() {
        return descriptor + "[" + shareContent + ", " + shareImage + "]";
    }
}
