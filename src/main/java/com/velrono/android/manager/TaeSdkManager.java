package com.velrono.android.manager;

/**
 * TAE是百川SDK的旧名：TaeSdkManager 即 AlibabaSDKManager（TAE的LogoutCallback就是百川的LogoutCallback）。
 */
public class TaeSdkManager extends AlibabaSDKManager {
}
