package com.velrono.android.util;

/**
 * 全局配置。启动时由VelronoApplication/BudouApplication.initVelronoConfig()按渠道版本赋值，
 * 这里的初值与VelronoConfigNormal相同，供赋值前就被读取的地方使用
 */
public class VelronoConfig {

	public static boolean isDebug = false;
	public static boolean removeAdwall = false;

	/** 客户端版本（versionName），接口参数c_v */
	public static String APP_VERSION_CODE = "1.0";
	/** 显示给用户的版本 */
	public static String APP_VERSION_CODE_SHOW = "1.0";
	/** versionCode，推送接口参数appVersion */
	public static String APP_VERSION_CODE_PUSH = "1";
	public static String APP_MARKET_ID = "";

	public static String VELRONO_PACKAGE_NAME = "com.bellara.android.apps";
	public static String VELRONO_SCHEME = "budou";
	/** 统计来源前缀（lc） */
	public static String VELRONO_LC = "budou";
	/** sd卡上的缓存目录（前后带/） */
	public static String VELRONO_CACHE_DIR = "/budou/";
	public static String VELRONO_CACHE_NAME = "budou";
	public static String VELRONO_DB_NAME = "budou.db";
	/** 监控库名前缀，后面接日期 */
	public static String VELRONO_MONITOR_DB_NAME = "budou_monitor";
	/** 接口参数c_src */
	public static int FLAG_SRC_ANDROID = 2;
	public static String TRACK_CODE_ANDROID_FAV = "budou_android_fav";

	public static String WEIXIN_LOGIN_APPID;
	public static String WEIXIN_LOGIN_SECRET;

	// passport
	public static String API_LOGIN_API_PATH = "http://passport.rebate.example/mobileapi/i/user/login";
	public static String API_REG_API_PATH = "http://passport.rebate.example/mobileapi/i/user/reg";
	public static String API_CHECK_VERIFY_API_PATH = "http://passport.rebate.example/mobileapi/i/user/checkNeedVerify";
	public static String API_RENEW_VERIFY_API_PATH = "http://passport.rebate.example/mobileapi/i/user/renewVerifyCode";

	// fun
	public static String API_JUMP_RECORD = "http://fun.rebate.example/mobileapi/i/track/getJumpRecord";
	public static String API_GET_SHOP_INFO = "http://fun.rebate.example/mobileapi/i/shop/getShopInfo";
	public static String API_GET_VELRONO_INFO = "http://fun.rebate.example/mobileapi/i/taobao/getVelronoInfo";
	public static String API_SEARCH_TAOBAO_CATALOG = "http://fun.rebate.example/mobileapi/i/taobao/searchCatalog";
	public static String API_GET_RESOURCES = "http://fun.rebate.example/mobileapi/i/app/getResources";
	public static String API_HOT_API_PATH = "http://fun.rebate.example/mobileapi/i/search/getHotWords";

	// wap
	public static String API_GO_URL_API_PATH = "http://wap.rebate.example/app/go/";
	public static String API_GET_CART_HTML = "http://wap.rebate.example/app/cart.html";

}
