/*
 * Converts between interstitial-ad rows and InterstitialBean, writing and reading the same eight
 * columns; the begin and end times are longs and the shown flag is an int.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.bean.InterstitialBean;
import com.velrono.android.util.DatabaseUtil;

/**
 * 插屏广告表，has_show 记录是否已展示
 */
public class InterstitialDao extends AbstractDao<InterstitialBean> {

	public InterstitialDao(Context context) {
		super(context);
	}

	@Override
	protected InterstitialBean getObjectFromCursor(Cursor cursor) {
		InterstitialBean bean = new InterstitialBean();
		bean.setId(DatabaseUtil.getString(cursor, "id"));
		bean.setPageName(DatabaseUtil.getString(cursor, "page_name"));
		bean.setTimeBegin(DatabaseUtil.getLong(cursor, "time_begin"));
		bean.setTimeEnd(DatabaseUtil.getLong(cursor, "time_end"));
		bean.setImgUrl(DatabaseUtil.getString(cursor, "img_url"));
		bean.setImgMd5(DatabaseUtil.getString(cursor, "img_md5"));
		bean.setLinkUrl(DatabaseUtil.getString(cursor, "link_url"));
		// Only a stored 1 reads back as shown; 0 or any other number reads as not shown.
		bean.setHasShow(DatabaseUtil.getInt(cursor, "has_show") == 1);
		return bean;
	}

	@Override
	protected ContentValues ObjectToContentValues(InterstitialBean obj) {
		ContentValues cvs = new ContentValues();
		cvs.put("id", obj.getId());
		cvs.put("page_name", obj.getPageName());
		cvs.put("time_begin", obj.getTimeBegin());
		cvs.put("time_end", obj.getTimeEnd());
		cvs.put("img_url", obj.getImgUrl());
		cvs.put("img_md5", obj.getImgMd5());
		cvs.put("link_url", obj.getLinkUrl());
		// The boolean is stored as 1 or 0 so that it round-trips through the == 1 test in
		// getObjectFromCursor.
		cvs.put("has_show", obj.isHasShow() ? 1 : 0);
		return cvs;
	}

	@Override
	protected String getTableName() {
		return VelronoDB.TABLE_INTERSTITIAL;
	}
}
