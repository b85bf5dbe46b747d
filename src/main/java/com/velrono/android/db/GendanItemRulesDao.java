package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.bean.TaobaoRegexBean;
import com.velrono.android.util.DatabaseUtil;

/**
 * 跟单商品网址规则表：host 为网址前缀，regex 为取商品 id 的正则
 */
public class GendanItemRulesDao extends AbstractDao<TaobaoRegexBean> {

	public GendanItemRulesDao(Context context) {
		super(context);
	}

	@Override
	protected TaobaoRegexBean getObjectFromCursor(Cursor cursor) {
		return new TaobaoRegexBean(DatabaseUtil.getString(cursor, "host"),
				DatabaseUtil.getString(cursor, "regex"));
	}

	@Override
	protected ContentValues ObjectToContentValues(TaobaoRegexBean obj) {
		ContentValues cvs = new ContentValues();
		cvs.put("host", obj.getHost());
		cvs.put("regex", obj.getRegex());
		cvs.put("updated", System.currentTimeMillis());
		return cvs;
	}

	@Override
	protected String getTableName() {
		return VelronoDB.TABLE_GENDANITEMRULES;
	}
}
