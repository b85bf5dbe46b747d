/*
 * Maps HelpBean to rows of the help table and back; getObjectFromCursor and ObjectToContentValues
 * use the same five column names, so each field written is the one read back.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.bean.HelpBean;
import com.velrono.android.util.DatabaseUtil;

/**
 * 帮助（常见问题）表
 */
public class HelpsDao extends AbstractDao<HelpBean> {

	public HelpsDao(Context context) {
		super(context);
	}

	@Override
	protected HelpBean getObjectFromCursor(Cursor cursor) {
		HelpBean bean = new HelpBean();
		bean.setId(DatabaseUtil.getString(cursor, "id"));
		bean.setPid(DatabaseUtil.getString(cursor, "pid"));
		bean.setTitle(DatabaseUtil.getString(cursor, "title"));
		bean.setContent(DatabaseUtil.getString(cursor, "content"));
		// updated is read and written as an int, while id, pid, title and content are strings.
		bean.setUpdated(DatabaseUtil.getInt(cursor, "updated"));
		return bean;
	}

	@Override
	protected ContentValues ObjectToContentValues(HelpBean obj) {
		ContentValues cvs = new ContentValues();
		cvs.put("id", obj.getId());
		cvs.put("pid", obj.getPid());
		cvs.put("title", obj.getTitle());
		cvs.put("content", obj.getContent());
		cvs.put("updated", obj.getUpdated());
		return cvs;
	}

	@Override
	protected String getTableName() {
		return VelronoDB.TABLE_HELPS;
	}
}
