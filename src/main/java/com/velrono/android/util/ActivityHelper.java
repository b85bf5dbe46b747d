/*
 * Wraps one Activity and gives it shared navigation. goHome brings the main tab activity to the
 * front and closes everything above it, and onKeyLongPress turns a long Back press into goHome.
 * Both key methods return whether they handled the event.
 */
package com.velrono.android.util;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.velrono.android.application.VelronoApplication;

/**
 * 页面的公共操作：回首页，长按返回键回首页
 */
public class ActivityHelper {

	protected Activity mActivity;

	/**
	 * Protected, so instances come from createInstance or from a subclass.
	 */
	protected ActivityHelper(Activity activity) {
		mActivity = activity;
	}

	public static ActivityHelper createInstance(Activity activity) {
		return new ActivityHelper(activity);
	}

	/**
	 * 回到主页，主页之上的页面都关闭
	 */
	public void goHome() {
		Class<?> home = VelronoApplication.mIGetActivityClass.getMainTabActivity();
		// The activity already is the home page, so starting it again would do nothing useful.
		if (home.isInstance(mActivity)) {
			return;
		}
		Intent intent = new Intent(mActivity, home);
		// CLEAR_TOP finishes the activities above an existing home instance, and SINGLE_TOP hands
		// the intent to that instance instead of creating a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mActivity.startActivity(intent);
	}

	/** 不处理的按键返回false */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/** 长按返回键回首页 */
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goHome();
			// Returning true consumes the long press, so the normal Back handling does not also
			// run.
			return true;
		}
		return false;
	}
}
