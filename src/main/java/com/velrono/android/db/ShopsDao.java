/*
 * Converts between shop rows and ShopBean, using the same eight columns both ways. Each column
 * takes the bean field of the same name, so id, iswap, isoften and updated are ints and the rest
 * are strings.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.bean.ShopBean;
import com.velrono.android.util.DatabaseUtil;

/**
 * 热门商家表
 */
public class ShopsDao extends AbstractDao<ShopBean> {

	public ShopsDao(Context context) {
		super(context);
	}

	@Override
	protected ShopBean getObjectFromCursor(Cursor cursor) {
		ShopBean bean = new ShopBean();
		bean.setId(DatabaseUtil.getInt(cursor, "id"));
		bean.setIswap(DatabaseUtil.getInt(cursor, "iswap"));
		bean.setIsoften(DatabaseUtil.getInt(cursor, "isoften"));
		bean.setVelrono(DatabaseUtil.getString(cursor, "velrono"));
		bean.setName(DatabaseUtil.getString(cursor, "name"));
		bean.setThumb(DatabaseUtil.getString(cursor, "thumb"));
		bean.setUrl(DatabaseUtil.getString(cursor, "url"));
		bean.setUpdated(DatabaseUtil.getInt(cursor, "updated"));
		return bean;
	}

	@Override
	protected ContentValues ObjectToContentValues(ShopBean obj) {
		ContentValues cvs = new ContentValues();
		cvs.put("id", obj.getId());
		cvs.put("iswap", obj.getIswap());
		// isoften keeps its numeric value, so rows with isoften 0 stay distinguishable after a
		// reload.
		cvs.put("isoften", obj.getIsoften());
		cvs.put("velrono", obj.getVelrono());
		cvs.put("name", obj.getName());
		cvs.put("thumb", obj.getThumb());
		cvs.put("url", obj.getUrl());
		cvs.put("updated", obj.getUpdated());
		return cvs;
	}

	@Override
	protected String getTableName() {
		return VelronoDB.TABLE_SHOPS;
	}
}
