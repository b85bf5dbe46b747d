/*
 * Logs every uncaught exception with the thread's name, then hands it to the default handler that
 * was in place when init ran.
 */
package com.velrono.android.application;

import android.content.Context;

import com.velrono.android.util.VelronoLog;

/**
 * 未捕获异常：记录日志后交给系统默认的处理
 */
public class CrashException implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashException";

	private static CrashException sInstance;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashException() {
	}

	public static synchronized CrashException getInstance() {
		if (sInstance == null) {
			sInstance = new CrashException();
		}
		return sInstance;
	}

	public void init(Context context) {
		// The earlier handler must be captured before this one replaces it, or it could not be
		// chained.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		VelronoLog.w(TAG, "uncaught exception in " + thread.getName(), ex);
		// If there was no earlier handler, the exception is only logged.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
