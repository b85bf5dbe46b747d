/*
 * Adds each created activity to the shared ActivityUtil.mAppsList and removes it in onDestroy, so
 * the list holds activities between those two callbacks.
 */
package com.velrono.android.activity;

import android.os.Bundle;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import com.talteto.android.utils.ActivityUtil;

/**
 * 这个Activity是用来统领所有Activity的 不能乱继承
 */
public abstract class BaseStackActivity extends SherlockFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtil.mAppsList.add(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityUtil.mAppsList.remove(this);
	}
	
}
