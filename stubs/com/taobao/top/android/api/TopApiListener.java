// Stand-in for the Taobao TOP Android SDK: answer of TopAndroidClient.api.
package com.taobao.top.android.api;

import org.json.JSONObject;

public interface TopApiListener {

    void onComplete(JSONObject json);

    void onError(ApiError error);

    void onException(Exception e);
}
