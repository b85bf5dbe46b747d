/*
 * Converts between splash rows and SplashBean over the same five text columns, named like the JSON
 * keys that SplashBean.extractFromJsonArray reads.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.bean.SplashBean;
import com.velrono.android.util.DatabaseUtil;

/**
 * 闪屏表
 */
public class SplashDao extends AbstractDao<SplashBean> {

	public SplashDao(Context context) {
		super(context);
	}

	@Override
	protected SplashBean getObjectFromCursor(Cursor cursor) {
		SplashBean bean = new SplashBean();
		bean.setId(DatabaseUtil.getString(cursor, "id"));
		bean.setAdUrl(DatabaseUtil.getString(cursor, "ad_url"));
		bean.setBgUrl(DatabaseUtil.getString(cursor, "bg_url"));
		bean.setStartTime(DatabaseUtil.getString(cursor, "start_time"));
		bean.setEndTime(DatabaseUtil.getString(cursor, "end_time"));
		return bean;
	}

	@Override
	protected ContentValues ObjectToContentValues(SplashBean obj) {
		ContentValues cvs = new ContentValues();
		cvs.put("id", obj.getId());
		cvs.put("ad_url", obj.getAdUrl());
		cvs.put("bg_url", obj.getBgUrl());
		// Start and end times are stored as the same strings the bean holds; this class does no
		// conversion to numbers.
		cvs.put("start_time", obj.getStartTime());
		cvs.put("end_time", obj.getEndTime());
		return cvs;
	}

	@Override
	protected String getTableName() {
		return VelronoDB.TABLE_SPLASH_TB;
	}
}
