/*
 * Plain holder for a saved username and password pair, both public fields.
 */
package com.velrono.android.bean;

/**
 * 上次登录的用户名和（md5 后的）密码
 */
public class UserLoginData {

	public String username;
	public String usrpwd;

	public UserLoginData() {
	}

	public UserLoginData(String username, String usrpwd) {
		this.username = username;
		this.usrpwd = usrpwd;
	}
}
