package com.talteto.android.utils;

import android.net.Uri;

/**
 * 正式版（normal）的配置，启动时复制到VelronoConfig和VelronoContract
 */
public class VelronoConfigNormal {

	public static final String VELRONO_PACKAGE_NAME = "com.bellara.android.apps";
	public static final String VELRONO_SCHEME = "budou";
	public static final String VELRONO_LC = "budou";
	public static final String VELRONO_CACHE_DIR = "/budou/";
	public static final String VELRONO_CACHE_NAME = "budou";
	public static final String VELRONO_DB_NAME = "budou.db";
	public static final String VELRONO_MONITOR_DB_NAME = "budou_monitor";
	public static final int FLAG_SRC_ANDROID = 2;
	public static final String TRACK_CODE_ANDROID_FAV = "budou_android_fav";
	public static final String API_GET_CART_HTML = "http://wap.rebate.example/app/cart.html";

	public static final String CONTENT_AUTHORITY = "com.bellara.android.apps.provider";
	public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

}
