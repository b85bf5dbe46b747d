/*
 * Stores each shop-search entry as a bare String row. Writing adds the current time in
 * milliseconds under updated, and reading returns only the keyword.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.util.DatabaseUtil;

/**
 * 商户搜索历史表，每行一个商户名（keyword）
 */
public class ShopHistoryDao extends AbstractDao<String> {

	public ShopHistoryDao(Context context) {
		super(context);
	}

	@Override
	protected String getObjectFromCursor(Cursor cursor) {
		return DatabaseUtil.getString(cursor, "keyword");
	}

	@Override
	protected ContentValues ObjectToContentValues(String obj) {
		ContentValues cvs = new ContentValues();
		cvs.put("keyword", obj);
		cvs.put("updated", System.currentTimeMillis());
		return cvs;
	}

	@Override
	protected String getTableName() {
		return VelronoDB.TABLE_SHOP_HISTORY;
	}
}
