package com.velrono.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.talteto.android.activity.ApplyForInfoActivity;
import com.talteto.android.activity.BrandLibActivity;
import com.talteto.android.activity.GoodsListActivity;
import com.talteto.android.activity.NotifyActivity;
import com.talteto.android.lib.R;
import com.talteto.android.utils.ActivityUtil;
import com.taobao.top.android.TopAndroidClient;
import com.velrono.android.activity.AboutActivity;
import com.velrono.android.activity.AppIntroActivity;
import com.velrono.android.activity.BrowserActivity;
import com.velrono.android.activity.BudouAccountCenterActivity;
import com.velrono.android.activity.BudouFeedBackActivity;
import com.velrono.android.activity.BudouLoginActivity;
import com.velrono.android.activity.BudouSettingsActivity;
import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.MainActivity;
import com.velrono.android.activity.OptionActivity;
import com.velrono.android.activity.PhoneVerifyActivity;
import com.velrono.android.activity.RegActivity;
import com.velrono.android.activity.RetrievePasswordByPhoneActivity;
import com.velrono.android.activity.task.FLAsyncTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.InterstitialBean;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.service.PullService;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class Utils {

	/** TOP（淘宝开放平台）应用 */
	private static final String TOP_APP_KEY = "YOUR_TOP_APP_KEY";
	private static final String TOP_APP_SECRET = "YOUR_TOP_APP_SECRET";
	private static final String TOP_REDIRECT_URI = "http://passport.example/Oauth/callback/type/taobao";

	private static long lastClickTime;

	// ---------------------------------------------------------------- 账号

	public static boolean isUserOAuthValid() {
		return isUserOAuthValid(VelronoApplication.userAuthdata);
	}

	/** id不小于0且有校验码 */
	public static boolean isUserOAuthValid(UserOAuthData data) {
		return data != null && data.id > -1 && !TextUtils.isEmpty(data.verifyCode);
	}

	// ---------------------------------------------------------------- 设备

	/** 取不到（无权限）时用ANDROID_ID */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			if (!TextUtils.isEmpty(imei)) {
				return imei;
			}
		} catch (Exception e) {
			// 没有READ_PHONE_STATE权限
		}
		return getSrcureId(context);
	}

	/** 首次调用时生成并保存 */
	public static String getUUID(Context context) {
		String uuid = VelronoPerference.getString(context, "fl_uuid", "");
		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			VelronoPerference.saveString(context, "fl_uuid", uuid);
		}
		return uuid;
	}

	/** Settings.Secure.ANDROID_ID */
	public static String getSrcureId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** 渠道号：manifest的meta-data UMENG_CHANNEL */
	public static String getMarketId(Context context) {
		Object value = getMetaData(context, "UMENG_CHANNEL");
		return value == null ? "" : String.valueOf(value);
	}

	public static String getLocalMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/** wlan0网卡的mac地址 */
	public static String getMac() {
		try {
			NetworkInterface ni = NetworkInterface.getByName("wlan0");
			byte[] addr = ni == null ? null : ni.getHardwareAddress();
			if (addr == null) {
				return "";
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : addr) {
				if (sb.length() > 0) {
					sb.append(':');
				}
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMobileInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
	}

	public static int getVersion(Context context) {
		return getVersion(context, context.getPackageName());
	}

	/** 未安装时返回0 */
	public static int getVersion(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/** versionName */
	public static String getVersionStr(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** versionName，调试包加上-debug */
	public static String getVersionStrDebug(Context context) {
		return isDebug(context) ? getVersionStr(context) + "-debug" : getVersionStr(context);
	}

	public static boolean isDebug(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/** manifest的meta-data remove_adwall */
	public static boolean isRemoveAdwall(Context context) {
		return Boolean.TRUE.equals(getMetaData(context, "remove_adwall"));
	}

	private static Object getMetaData(Context context, String name) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			return meta == null ? null : meta.get(name);
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean queryActivityIntent(Context context, Intent intent) {
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	/** 本应用进程在前台 */
	public static boolean isRunningForground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				if (info.processName.equals(context.getPackageName())) {
					return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- 网络

	public static boolean isWifiConnection(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	// ---------------------------------------------------------------- 字符串

	/** 32位小写md5 */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 转成js的单引号字符串常量，null为'' */
	public static String generateJsParamStr(String str) {
		if (str == null) {
			return "''";
		}
		return "'" + str.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r") + "'";
	}

	/** 当前时间，秒 */
	public static String getUnixTimestamp() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** 当前时分秒，如 083015 -> 83015 */
	public static long getNowTime() {
		return Long.parseLong(new SimpleDateFormat("HHmmss", Locale.US).format(new java.util.Date()));
	}

	public static boolean validatePhone(String phone) {
		return phone != null && Pattern.matches("^1\\d{10}$", phone);
	}

	/** 不含空格的可见ascii字符，长度由调用处检查 */
	public static boolean validatePwd(String pwd) {
		return pwd != null && Pattern.matches("^[\\x21-\\x7e]+$", pwd);
	}

	/** 汉字、字母、数字、下划线 */
	public static boolean validateUserName(String name) {
		return name != null && Pattern.matches("^[\\u4e00-\\u9fa5A-Za-z0-9_]+$", name);
	}

	public static boolean validateMail(String mail) {
		return mail != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", mail);
	}

	// ---------------------------------------------------------------- sp

	public static String spCheck(String key, Context context, String defValue) {
		return VelronoPerference.getString(context, key, defValue);
	}

	public static String spCheck(String key, Context context) {
		return spCheck(key, context, "");
	}

	public static void spSave(String key, String value, Context context) {
		VelronoPerference.saveString(context, key, value);
	}

	// ---------------------------------------------------------------- 其他

	/** 与上次点击间隔小于ms毫秒时返回true */
	public static boolean isFastDoubleClick(int ms) {
		long now = SystemClock.uptimeMillis();
		long interval = now - lastClickTime;
		// A check repeated within the same click (same instant) is not a second click.
		if (0 < interval && interval < ms) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	public static void cancelTask(FLAsyncTask<?> task) {
		if (task != null && !task.isCancelled()) {
			task.cancel(true);
		}
	}

	public static void asyncTaskExcutor(FLAsyncTask<?> task, Void... params) {
		task.execute2();
	}

	public static void copyToClipBoard(String text, Activity activity, int toastRes) {
		ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
		Toast.makeText(activity, toastRes, Toast.LENGTH_SHORT).show();
	}

	/** 清空浏览过的商品id */
	public static void clearPidList() {
		VelronoApplication.tbidBuffer.clear();
	}

	/** 关闭所有页面并停止后台服务 */
	public static void quitApp(Context context) {
		for (Activity a : new ArrayList<Activity>(ActivityUtil.mAppsList)) {
			a.finish();
		}
		context.stopService(new Intent(context, PullService.class));
	}

	/** 9.9男/女主题 */
	public static boolean needChangeTheme() {
		return Const.GENDER == SkinSettingManager.MALE || Const.GENDER == SkinSettingManager.FEMALE;
	}

	/**
	 * 闪屏的展示时段：时间为秒数或 yyyy-MM-dd HH:mm:ss
	 * 
	 * @throws IllegalAccessException 时段为空
	 */
	public static boolean validSplashTime(Context context, String start, String end)
			throws IllegalAccessException, ParseException {
		if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
			throw new IllegalAccessException("splash time is empty");
		}
		long now = System.currentTimeMillis();
		return now >= toMillis(start) && now <= toMillis(end);
	}

	private static long toMillis(String time) throws ParseException {
		if (TextUtils.isDigitsOnly(time)) {
			return Long.parseLong(time) * 1000;
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
	}

	/** 未展示过且在有效期（秒）内 */
	public static boolean isInterstitialValid(InterstitialBean bean) {
		long now = System.currentTimeMillis() / 1000;
		return bean != null && !bean.isHasShow() && now >= bean.getTimeBegin() && now <= bean.getTimeEnd();
	}

	/** 从数据库读出未展示、未过期的插屏，按页面的scheme名放进mInterstitialMap */
	public static void loadInterstitialData(Context context) {
		long now = System.currentTimeMillis() / 1000;
		for (InterstitialBean bean : VelronoBusiness.getInstance(context).getInterstitials()) {
			if (!bean.isHasShow() && bean.getTimeEnd() >= now) {
				VelronoApplication.mInterstitialMap.put(bean.getPageName(), bean);
			}
		}
	}

	public static TopAndroidClient getTopAndroidClientPrimary(Context context) {
		TopAndroidClient client = TopAndroidClient.getAndroidClientByAppKey(TOP_APP_KEY);
		if (client == null) {
			TopAndroidClient.registerAndroidClient(context.getApplicationContext(), TOP_APP_KEY,
					TOP_APP_SECRET, TOP_REDIRECT_URI);
			client = TopAndroidClient.getAndroidClientByAppKey(TOP_APP_KEY);
		}
		return client;
	}

	// ---------------------------------------------------------------- scheme

	/**
	 * scheme路径 -> 页面类名
	 */
	public static Map<String, String> initSchemeActivityMap(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("/main", MainActivity.class.getName());
		map.put("/login", BudouLoginActivity.class.getName());
		map.put("/account", BudouAccountCenterActivity.class.getName());
		map.put("/jump", BrowserActivity.class.getName());
		map.put("/huodong", GoodsListActivity.class.getName());
		map.put("/setting", BudouSettingsActivity.class.getName());
		map.put("/feedback", BudouFeedBackActivity.class.getName());
		map.put("/more", OptionActivity.class.getName());
		map.put("/about", AboutActivity.class.getName());
		map.put("/reg", RegActivity.class.getName());
		map.put("/pwdlogin", LoginActivity.class.getName());
		map.put("/findpwd", RetrievePasswordByPhoneActivity.class.getName());
		map.put("/verifyphone", PhoneVerifyActivity.class.getName());
		map.put("/message", NotifyActivity.class.getName());
		map.put("/brandlib", BrandLibActivity.class.getName());
		map.put("/appintro", AppIntroActivity.class.getName());
		map.put("/darentype", ApplyForInfoActivity.class.getName());
		return map;
	}

	/**
	 * 页面对应的scheme名（插屏按此名匹配），mode不为空时加上?mode=；没有时返回null
	 */
	public static String getSchemeByActivityName(Context context, String className, String mode) {
		if (VelronoApplication.mSchemeActivityMap != null) {
			for (Map.Entry<String, String> e : VelronoApplication.mSchemeActivityMap.entrySet()) {
				if (e.getValue().equals(className)) {
					return TextUtils.isEmpty(mode) ? e.getKey() : e.getKey() + "?mode=" + mode;
				}
			}
		}
		return null;
	}

	public static boolean isVelronoScheme(String url) {
		return url != null && url.startsWith(VelronoConfig.VELRONO_SCHEME + "://");
	}

	/** 打开应用scheme，打开了页面时返回true */
	public static boolean openVelronoScheme(Activity activity, String url) {
		return isVelronoScheme(url) && openScheme(activity, null, url, null, -1);
	}

	/** 应用scheme按scheme打开，http(s)在BrowserActivity中打开 */
	public static void openUrl(Context context, String url) {
		if (isVelronoScheme(url)) {
			openScheme(context, null, url, null, -1);
		} else if (url != null && url.startsWith("http")) {
			Intent intent = new Intent(context, BrowserActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("nav", "1");
			start(context, null, intent, -1);
		}
	}

	/**
	 * scheme路由：/bc/* 走百川，/closewv 打开target，/gotonativehome 回首页，/jump 打开网页，
	 * /login 登录，/account 未登录时先登录，/huodong 活动商品列表，其余按mSchemeActivityMap打开，
	 * 查询参数作为字符串extra。requestCode小于0时不要结果。
	 */
	static boolean openScheme(Context context, Fragment fragment, String url, Bundle extras, int requestCode) {
		Uri uri = Uri.parse(url);
		String path = uri.getPath();
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		Parameters params = UrlUtils.getParamsFromUrl(url);
		Intent intent;
		if (path.startsWith("/bc/")) {
			if (!(context instanceof Activity)) {
				return false;
			}
			BudouUtils.processBaicuanUrl(null, (Activity) context, fragment, url);
			return true;
		} else if ("/closewv".equals(path)) {
			String target = params.getParameter("target");
			return isVelronoScheme(target) && openScheme(context, fragment, target, extras, requestCode);
		} else if (path.startsWith("/gotonativehome")) {
			ActivityUtil.back2Home();
			return true;
		} else if ("/jump".equals(path)) {
			intent = new Intent(context, BrowserActivity.class);
			intent.putExtra("url", params.getParameter("url"));
			intent.putExtra("nav", params.getParameter("nav"));
			intent.putExtra("display", params.getParameter("display"));
			intent.putExtra("noshare", params.getParameter("noshare"));
			intent.putExtra("jumpuri", url);
		} else if ("/login".equals(path) || ("/account".equals(path) && !isUserOAuthValid())) {
			intent = new Intent(context, BudouLoginActivity.class);
			intent.setData(uri);
		} else if (path.startsWith("/huodong")) {
			intent = new Intent(context, GoodsListActivity.class);
			intent.putExtra("GoodsListActivityID", params.getParameter("id"));
		} else {
			String className = VelronoApplication.mSchemeActivityMap == null ? null
					: VelronoApplication.mSchemeActivityMap.get(path);
			if (className == null) {
				return false;
			}
			intent = new Intent();
			intent.setClassName(context, className);
			intent.setData(uri);
			for (String name : uri.getQueryParameterNames()) {
				intent.putExtra(name, uri.getQueryParameter(name));
			}
		}
		if (extras != null) {
			intent.putExtras(extras);
		}
		start(context, fragment, intent, requestCode);
		if (context instanceof Activity && ("1".equals(params.getParameter("display")) || "/login".equals(path))) {
			((Activity) context).overridePendingTransition(R.anim.slide_in_from_bottom, 0);
		}
		return true;
	}

	private static void start(Context context, Fragment fragment, Intent intent, int requestCode) {
		if (requestCode >= 0 && fragment != null) {
			fragment.startActivityForResult(intent, requestCode);
		} else if (requestCode >= 0 && context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}
}
