/*
 * Converts between push rows and PullNotify. The seven column names match the JSON keys read by
 * PullNotify.extractFromJsonArray, so a parsed notify can be saved and reloaded field for field.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.bean.PullNotify;
import com.velrono.android.util.DatabaseUtil;

/**
 * 推送广告表：link 存于 btn_link，展示时间 time 存于 lunch_time
 */
public class PushNotifyDao extends AbstractDao<PullNotify> {

	public PushNotifyDao(Context context) {
		super(context);
	}

	@Override
	protected PullNotify getObjectFromCursor(Cursor cursor) {
		PullNotify bean = new PullNotify();
		bean.setId(DatabaseUtil.getString(cursor, "id"));
		bean.setTitle(DatabaseUtil.getString(cursor, "title"));
		bean.setContent(DatabaseUtil.getString(cursor, "content"));
		bean.setIntval(DatabaseUtil.getString(cursor, "intval"));
		bean.setLink(DatabaseUtil.getString(cursor, "btn_link"));
		// All seven columns, lunch_time included, are read as strings; a null time from a notify
		// without lunch_time is put into the column as null.
		bean.setTime(DatabaseUtil.getString(cursor, "lunch_time"));
		bean.setType(DatabaseUtil.getString(cursor, "type"));
		return bean;
	}

	@Override
	protected ContentValues ObjectToContentValues(PullNotify obj) {
		ContentValues cvs = new ContentValues();
		cvs.put("id", obj.getId());
		cvs.put("title", obj.getTitle());
		cvs.put("content", obj.getContent());
		cvs.put("intval", obj.getIntval());
		cvs.put("btn_link", obj.getLink());
		cvs.put("lunch_time", obj.getTime());
		cvs.put("type", obj.getType());
		return cvs;
	}

	@Override
	protected String getTableName() {
		return VelronoDB.TABLE_PUSH_NOTIFY;
	}
}
