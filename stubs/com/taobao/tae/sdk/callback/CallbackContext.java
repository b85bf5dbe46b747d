// Stand-in for the TAE SDK (Baichuan's former name): its CallbackContext is Baichuan's.
package com.taobao.tae.sdk.callback;

public class CallbackContext extends com.alibaba.sdk.android.callback.CallbackContext {
}
