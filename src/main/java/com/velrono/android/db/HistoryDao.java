/*
 * Converts between search-history rows and SuggestionHistoryBean. Reading takes only the two text
 * columns, so the updated time stays in the table and never reaches the bean.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.bean.SuggestionHistoryBean;
import com.velrono.android.util.DatabaseUtil;

/**
 * 搜索历史表：keyword 为搜索词（content），keywordCataLog 为分类（title），updated 为搜索时间
 */
public class HistoryDao extends AbstractDao<SuggestionHistoryBean> {

	public HistoryDao(Context context) {
		super(context);
	}

	@Override
	protected SuggestionHistoryBean getObjectFromCursor(Cursor cursor) {
		SuggestionHistoryBean bean = new SuggestionHistoryBean();
		bean.setContent(DatabaseUtil.getString(cursor, "keyword"));
		bean.setTitle(DatabaseUtil.getString(cursor, "keywordCataLog"));
		return bean;
	}

	/**
	 * The same keyword searched again replaces its row, with the new time.
	 */
	@Override
	protected ContentValues ObjectToContentValues(SuggestionHistoryBean obj) {
		ContentValues cvs = new ContentValues();
		cvs.put("keyword", obj.getContent());
		cvs.put("keywordCataLog", obj.getTitle());
		// updated comes from the clock at conversion time, in milliseconds since the epoch, not
		// from the bean, so each write stamps the row anew.
		cvs.put("updated", System.currentTimeMillis());
		return cvs;
	}

	@Override
	protected String getTableName() {
		return VelronoDB.TABLE_HISTORY;
	}
}
