// Stand-in for the QQ (Tencent open platform) SDK: an error answer.
package com.tencent.tauth;

public class UiError {

    public String errorDetail;
}
