// Stand-in for the QQ (Tencent open platform) SDK: answer of Tencent.login.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
