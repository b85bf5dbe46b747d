// Stand-in for the Taobao TOP Android SDK: answer of a Taobao OAuth sign-in.
package com.taobao.top.android.auth;

public interface AuthorizeListener {

    void onComplete(AccessToken accessToken);

    void onError(AuthError e);

    void onAuthException(AuthException e);
}
