// Stand-in for the Taobao TOP Android SDK: turns the OAuth redirect's values into an access token.
package com.taobao.top.android;

import android.net.Uri;
import android.os.Bundle;

import com.taobao.top.android.auth.AccessToken;

import java.util.HashMap;
import java.util.Map;

public class TOPUtils {

    public static AccessToken convertToAccessToken(Bundle values) {
        AccessToken token = new AccessToken();
        Map<String, String> info = new HashMap<String, String>();
        for (String key : values.keySet()) {
            String value = Uri.decode(values.getString(key));
            if ("access_token".equals(key)) {
                token.setValue(value);
            } else {
                info.put(key, value);
            }
        }
        token.setAdditionalInformation(info);
        return token;
    }
}
