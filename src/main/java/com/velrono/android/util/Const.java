package com.velrono.android.util;

/**
 * 全局变量
 */
public class Const {

	/** 9.9主题性别，见SkinSettingManager.MALE/FEMALE */
	public static int GENDER;

	/** 是否离开了应用（跳到外部应用） */
	public static boolean goOutApp = false;

	/** 保存用户名的sp key */
	public static final String SP_USER_NAME = "user_name";
}
