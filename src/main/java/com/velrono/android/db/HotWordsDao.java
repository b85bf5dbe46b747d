/*
 * Converts between hot-word rows and HotWordBean, using the same four columns both ways: typeid
 * and updated as ints, typename and keyword as strings.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.bean.HotWordBean;
import com.velrono.android.util.DatabaseUtil;

/**
 * 热搜词表，updated 为词库版本
 */
public class HotWordsDao extends AbstractDao<HotWordBean> {

	public HotWordsDao(Context context) {
		super(context);
	}

	@Override
	protected HotWordBean getObjectFromCursor(Cursor cursor) {
		HotWordBean bean = new HotWordBean();
		bean.setTypeid(DatabaseUtil.getInt(cursor, "typeid"));
		bean.setTypename(DatabaseUtil.getString(cursor, "typename"));
		bean.setKeyword(DatabaseUtil.getString(cursor, "keyword"));
		bean.setUpdated(DatabaseUtil.getInt(cursor, "updated"));
		return bean;
	}

	@Override
	protected ContentValues ObjectToContentValues(HotWordBean obj) {
		ContentValues cvs = new ContentValues();
		// Every row repeats its typeid and typename next to the keyword, so one row alone says
		// which type it belongs to.
		cvs.put("typeid", obj.getTypeid());
		cvs.put("typename", obj.getTypename());
		cvs.put("keyword", obj.getKeyword());
		cvs.put("updated", obj.getUpdated());
		return cvs;
	}

	@Override
	protected String getTableName() {
		return VelronoDB.TABLE_HOT_SUGGESTIONS;
	}
}
