// Stand-in for the Umeng share SDK: shared settings: the platform of the last share and the SSO handlers (none here).
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    private static final SocializeConfig INSTANCE = new SocializeConfig();
    private static SHARE_MEDIA selectedPlatform;

    public static SocializeConfig getSocializeConfig() {
        return INSTANCE;
    }

    public static SHARE_MEDIA getSelectedPlatfrom() {
        return selectedPlatform;
    }

    public static void setSelectedPlatfrom(SHARE_MEDIA platform) {
        selectedPlatform = platform;
    }

    /** Shares finish without the platforms' apps, so no SSO handler is ever registered. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
