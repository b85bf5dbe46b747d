// Stand-in for the Umeng share SDK: a share controller (content to share, and the share calls).
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;

public interface UMSocialService {

    void setShareContent(String content);

    void setShareMedia(UMImage image);

    /** Shares after the user has seen and edited the content. */
    void postShare(Activity activity, SHARE_MEDIA platform, SnsPostListener listener);

    /** Shares the content as it is. */
    void directShare(Activity activity, SHARE_MEDIA platform, SnsPostListener listener);
}
