// Stand-in for the Umeng share SDK: base of the platforms' SSO handlers.
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {
}
