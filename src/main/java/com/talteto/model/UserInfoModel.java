/*
 * Base status plus a data object holding only a username.
 */
package com.talteto.model;

public class UserInfoModel extends BaseModel {
	public UserInfo data;

	public static class UserInfo {
		public String username;
	}
}
