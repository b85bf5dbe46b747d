// Stand-in for the Alibaba Baichuan SDK: Taobao sign-in, answered with a session made on the device.
package com.alibaba.sdk.android.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.session.model.Session;

public class LoginService {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile Session session;

    public Session getSession() {
        return session;
    }

    /** Signs in at once; the user id comes from the calling app and the sign-in time. */
    public void showLogin(Activity activity, final LoginCallback callback) {
        long now = System.currentTimeMillis();
        String userId = String.valueOf((activity.getPackageName() + now).hashCode() & 0x7fffffff);
        final Session s = new Session(userId, now);
        session = s;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(s);
            }
        });
    }

    public void logout(Activity activity, final LogoutCallback callback) {
        session = null;
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }
}
