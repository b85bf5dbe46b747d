/*
 * Holds one third-party login grant in public mutable fields: open id, token, expiry, provider
 * type and an optional nickname.
 */
package com.velrono.android.bean;

/**
 * 第三方登录（qq、sina、taobao、wechat）得到的授权
 */
public class AccessToken {

	public String openId;
	public String token;
	public long expiringTime;
	public String type;
	public String nickName;

	public AccessToken(String openId, String token, long expiringTime, String type) {
		this.openId = openId;
		this.token = token;
		this.expiringTime = expiringTime;
		this.type = type;
	}

	/**
	 * Delegates to the four-argument constructor; through that one, nickName stays null.
	 */
	public AccessToken(String openId, String token, long expiringTime, String type, String nickName) {
		this(openId, token, expiringTime, type);
		this.nickName = nickName;
	}
}
