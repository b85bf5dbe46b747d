/*
 * Reads and writes app settings and cached objects in the default SharedPreferences. Simple values
 * go through the typed get and save helpers. Beans are stored as Gson JSON strings by saveObject
 * and read back by getObject, which returns null for anything missing or unparsable. The account
 * section keeps login tokens, names and user info, and the app section keeps channel,
 * notification, pull and splash data under fixed or per-id keys. Each write uses commit, so the
 * value is on disk when the call returns.
 */
package com.velrono.android.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velrono.android.bean.AccessToken;
import com.velrono.android.bean.PullNotify;
import com.velrono.android.bean.SplashBean;
import com.velrono.android.bean.UserInfo;
import com.velrono.android.bean.UserInfoDynamicBean;
import com.velrono.android.bean.UserLoginData;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的设置和数据（默认的SharedPreferences，对象存为json）
 */
public class VelronoPerference {

	private static final String KEY_AUTH = "auth_token";
	private static final String KEY_LOGIN_NAME = "login_username";
	private static final String KEY_LOGIN_PWD = "login_usrpwd";
	private static final String KEY_UNION_TOKEN = "union_token";
	private static final String KEY_USER_INFO = "user_info_new";
	private static final String KEY_USER_DYNAMIC = "user_info_dynamic";
	private static final String KEY_SPLASH = "splash_data";
	/**
	 * The notify id is appended to this prefix, giving one entry per scheduled notify.
	 */
	private static final String KEY_PULL_NOTIFY = "pull_notify_";
	/**
	 * The pull type is appended to this prefix, so type 1 is stored under pull_time_stamp_1.
	 */
	private static final String KEY_PULL_STAMP = "pull_time_stamp_";

	/**
	 * One Gson instance is reused for every object read and write.
	 */
	private static final Gson GSON = new Gson();

	private static SharedPreferences sp(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	// ---------------------------------------------------------------- 通用

	public static SharedPreferences getSharePref(Context context, String name) {
		// Unlike the other helpers, this opens a separately named private file instead of the
		// default preferences.
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void saveString(Context context, String key, String value) {
		// commit() writes synchronously and blocks the caller until the value is stored.
		sp(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	public static long getLong(Context context, String key, long defValue) {
		return sp(context).getLong(key, defValue);
	}

	public static void saveLong(Context context, String key, long value) {
		sp(context).edit().putLong(key, value).commit();
	}

	public static void remove(Context context, String key) {
		sp(context).edit().remove(key).commit();
	}

	private static <T> T getObject(Context context, String key, Class<T> type) {
		String json = sp(context).getString(key, null);
		// A missing or empty entry returns null before Gson is tried.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return GSON.fromJson(json, type);
		} catch (Exception e) {
			return null;
		}
	}

	private static void saveObject(Context context, String key, Object value) {
		saveString(context, key, GSON.toJson(value));
	}

	// ---------------------------------------------------------------- 账号

	/** 没有保存时返回未登录的UserOAuthData */
	public static UserOAuthData getAuthToken(Context context) {
		UserOAuthData data = getObject(context, KEY_AUTH, UserOAuthData.class);
		// Callers never get null here, because a missing entry becomes a fresh, logged-out
		// UserOAuthData.
		return data == null ? new UserOAuthData() : data;
	}

	public static void saveAuthToken(Context context, UserOAuthData data) {
		saveObject(context, KEY_AUTH, data);
	}

	public static void forgetAuth(Context context) {
		remove(context, KEY_AUTH);
	}

	/** 校验码失效：只清除保存的校验码 */
	public static void forgetVerifyCode(Context context) {
		// Because getAuthToken never returns null, this writes an auth entry even when none was
		// saved.
		UserOAuthData data = getAuthToken(context);
		data.verifyCode = null;
		saveAuthToken(context, data);
	}

	/** 上次登录的用户名和密码，没有时字段为null */
	public static UserLoginData getUserLoginData(Context context) {
		return new UserLoginData(getString(context, KEY_LOGIN_NAME, null), getString(context, KEY_LOGIN_PWD, null));
	}

	public static void saveUserLoginData(Context context, UserLoginData data) {
		// Both fields go in one commit. putString with null removes that key, so getUserLoginData
		// then reads null for it.
		sp(context).edit().putString(KEY_LOGIN_NAME, data.username).putString(KEY_LOGIN_PWD, data.usrpwd).commit();
	}

	/** 第三方登录：保存授权，用户名记为昵称 */
	public static void saveUserLoginData(Context context, AccessToken token, String type, String nickName) {
		// The passed token is changed in place before it is saved.
		token.type = type;
		token.nickName = nickName;
		saveObject(context, KEY_UNION_TOKEN, token);
		// The nickname replaces any saved user name, and the password is stored as an empty
		// string.
		saveUserLoginData(context, new UserLoginData(nickName, ""));
	}

	/** 保存着未过期的新浪微博授权 */
	public static boolean isWeiboAuth(Context context) {
		AccessToken token = getObject(context, KEY_UNION_TOKEN, AccessToken.class);
		// expiringTime is compared with the current time in milliseconds. A missing token or a
		// type other than sina gives false.
		return token != null && "sina".equals(token.type) && token.expiringTime > System.currentTimeMillis();
	}

	public static UserInfo getUserInfoNew(Context context) {
		return getObject(context, KEY_USER_INFO, UserInfo.class);
	}

	public static void saveUserInfoNew(Context context, UserInfo info) {
		saveObject(context, KEY_USER_INFO, info);
	}

	public static void removeUserInfoNew(Context context) {
		remove(context, KEY_USER_INFO);
	}

	public static UserInfoDynamicBean getUserInfoDynamic(Context context) {
		return getObject(context, KEY_USER_DYNAMIC, UserInfoDynamicBean.class);
	}

	public static void saveUserInfoDynamic(Context context, UserInfoDynamicBean info) {
		saveObject(context, KEY_USER_DYNAMIC, info);
	}

	public static void removeUserInfoDynamic(Context context) {
		remove(context, KEY_USER_DYNAMIC);
	}

	/** 页面（引导）已看过的版本 */
	public static void saveGuideVersion(Context context, String name, int version) {
		// The key is built from the name, so the name guide gives guide_version_guide.
		sp(context).edit().putInt("guide_version_" + name, version).commit();
	}

	// ---------------------------------------------------------------- 应用

	/** 来源渠道，默认为渠道号 */
	public static String getChannelInfo(Context context) {
		// The market id is computed on every call, even when a channel is already stored.
		return getString(context, "channel_info", Utils.getMarketId(context));
	}

	/** 是否接收消息通知，默认接收 */
	public static boolean getMsgFlag(Context context) {
		return getBoolean(context, "msg_flag", true);
	}

	/** 上次拉取的时间（毫秒），type 1消息 2通知；没有时为"0" */
	public static String getPullTimeStamp(Context context, int type) {
		return getString(context, KEY_PULL_STAMP + type, "0");
	}

	public static void addPullTimeStamp(Context context, String time, int type) {
		saveString(context, KEY_PULL_STAMP + type, time);
	}

	/** 定时通知按id保存，到时由PushShowReceiver取出 */
	public static void savePullNotify(Context context, PullNotify[] notifies) {
		SharedPreferences.Editor editor = sp(context).edit();
		// All notifies go in one commit. Null entries are skipped, and a repeated id overwrites
		// the earlier one.
		for (PullNotify notify : notifies) {
			if (notify != null) {
				editor.putString(KEY_PULL_NOTIFY + notify.getId(), GSON.toJson(notify));
			}
		}
		editor.commit();
	}

	public static PullNotify getPullNotify(Context context, String id) {
		return getObject(context, KEY_PULL_NOTIFY + id, PullNotify.class);
	}

	/** 没有时返回空列表 */
	public static List<SplashBean> getSplashData(Context context) {
		String json = getString(context, KEY_SPLASH, null);
		if (!TextUtils.isEmpty(json)) {
			try {
				List<SplashBean> list = GSON.fromJson(json, new TypeToken<List<SplashBean>>() {
				}.getType());
				// JSON null parses to a null list, which falls through to the empty list just like
				// a parse failure.
				if (list != null) {
					return list;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new ArrayList<SplashBean>();
	}

	public static void saveSplashData(Context context, List<SplashBean> list) {
		saveObject(context, KEY_SPLASH, list);
	}

	/** 已保存了该id的闪屏 */
	public static boolean hasSplashData(Context context, String id) {
		for (SplashBean bean : getSplashData(context)) {
			// TextUtils.equals treats two nulls as equal, so a null id matches a saved bean that
			// has no id.
			if (TextUtils.equals(bean.getId(), id)) {
				return true;
			}
		}
		return false;
	}

	/** 上次上报设备信息时的版本 */
	public static String getDeviceVersion(Context context) {
		return getString(context, "device_version", "");
	}

	public static void saveDeviceVersion(Context context, String version) {
		saveString(context, "device_version", version);
	}
}
