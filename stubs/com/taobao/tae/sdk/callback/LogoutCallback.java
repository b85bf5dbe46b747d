// Stand-in for the TAE SDK (Baichuan's former name): its LogoutCallback is Baichuan's.
package com.taobao.tae.sdk.callback;

public interface LogoutCallback extends com.alibaba.sdk.android.login.callback.LogoutCallback {
}
