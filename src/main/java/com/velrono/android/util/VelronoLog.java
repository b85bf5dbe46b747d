package com.velrono.android.util;

import android.util.Log;

/**
 * 日志输出，参数同android.util.Log
 */
public class VelronoLog {

	public static final int VERBOSE = Log.VERBOSE;

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg, Throwable tr) {
		Log.w(tag, String.valueOf(msg), tr);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static boolean isLoggable(String tag, int level) {
		return VelronoConfig.isDebug || Log.isLoggable(tag, level);
	}
}
