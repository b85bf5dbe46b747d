// Stand-in for the Umeng share SDK: makes share controllers, whose shares succeed at once without network.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

    /** Umeng's status code of a successful share. */
    private static final int ST_CODE_SUCCESSED = 200;

    private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = SERVICES.get(descriptor);
        if (service == null) {
            service = new Controller(new SocializeEntity(descriptor));
            SERVICES.put(descriptor, service);
        }
        return service;
    }

    private static class Controller implements UMSocialService {

        private final SocializeEntity entity;

        Controller(SocializeEntity entity) {
            this.entity = entity;
        }

        @Override
        public void setShareContent(String content) {
            entity.setShareContent(content);
        }

        @Override
        public void setShareMedia(UMImage image) {
            entity.setShareImage(image);
        }

        @Override
        public void postShare(Activity activity, SHARE_MEDIA platform, SnsPostListener listener) {
            share(platform, listener);
        }

        @Override
        public void directShare(Activity activity, SHARE_MEDIA platform, SnsPostListener listener) {
            share(platform, listener);
        }

        private void share(SHARE_MEDIA platform, SnsPostListener listener) {
            SocializeConfig.setSelectedPlatfrom(platform);
            listener.onStart();
            // Both callbacks run inside the share call, on the caller's thread, and always report
            // code 200. The Umeng SDK reports the result only after the platform answers, and that
            // result can carry a failure code.
            listener.onComplete(platform, ST_CODE_SUCCESSED, entity);
        }
    }
}
