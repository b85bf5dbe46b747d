/*
 * Converts between rows of the item table and ItemTHSBean, using the same fifteen columns in both
 * directions; id and catid are longs, price and oldprice are floats, and the other numbers are
 * ints.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.bean.ItemTHSBean;
import com.velrono.android.util.DatabaseUtil;

/**
 * 天天返利（9块9）商品表，按 catid 分类存放
 */
public class NineDotNineDao extends AbstractDao<ItemTHSBean> {

	public NineDotNineDao(Context context) {
		super(context);
	}

	@Override
	protected ItemTHSBean getObjectFromCursor(Cursor cursor) {
		ItemTHSBean bean = new ItemTHSBean();
		bean.setId(DatabaseUtil.getLong(cursor, "id"));
		bean.setTitle(DatabaseUtil.getString(cursor, "title"));
		// price and oldprice pass through as floats, so decimal prices such as 9.9 keep their
		// fraction but are subject to float rounding.
		bean.setPrice(DatabaseUtil.getFloat(cursor, "price"));
		bean.setThumb(DatabaseUtil.getString(cursor, "thumb"));
		bean.setPopularity(DatabaseUtil.getInt(cursor, "popularity"));
		bean.setOldPrice(DatabaseUtil.getFloat(cursor, "oldprice"));
		bean.setTargetUrl(DatabaseUtil.getString(cursor, "targeturl"));
		bean.setOriginalUrl(DatabaseUtil.getString(cursor, "originalurl"));
		// is_soldout is an int column: exactly 1 means sold out, and any other value means not
		// sold out.
		bean.setSoldout(DatabaseUtil.getInt(cursor, "is_soldout") == 1);
		bean.setFanfb(DatabaseUtil.getInt(cursor, "fanfb"));
		bean.setPid(DatabaseUtil.getString(cursor, "pid"));
		bean.setNewprotag(DatabaseUtil.getString(cursor, "newprotag"));
		bean.setTotalCount(DatabaseUtil.getInt(cursor, "total_count"));
		bean.setCatid(DatabaseUtil.getLong(cursor, "catid"));
		// newprotagmd5 is read as an int, while newprotag beside it is a string.
		bean.setNewprotagmd5(DatabaseUtil.getInt(cursor, "newprotagmd5"));
		return bean;
	}

	@Override
	protected ContentValues ObjectToContentValues(ItemTHSBean obj) {
		ContentValues cvs = new ContentValues();
		cvs.put("id", obj.getId());
		cvs.put("title", obj.getTitle());
		cvs.put("price", obj.getPrice());
		cvs.put("thumb", obj.getThumb());
		cvs.put("popularity", obj.getPopularity());
		cvs.put("oldprice", obj.getOldPrice());
		cvs.put("targeturl", obj.getTargetUrl());
		cvs.put("originalurl", obj.getOriginalUrl());
		// Sold-out state is written as 1 or 0 so that the == 1 read in getObjectFromCursor
		// restores it.
		cvs.put("is_soldout", obj.isSoldout() ? 1 : 0);
		cvs.put("fanfb", obj.getFanfb());
		cvs.put("pid", obj.getPid());
		cvs.put("newprotag", obj.getNewprotag());
		cvs.put("total_count", obj.getTotalCount());
		cvs.put("catid", obj.getCatid());
		cvs.put("newprotagmd5", obj.getNewprotagmd5());
		return cvs;
	}

	@Override
	protected String getTableName() {
		return VelronoDB.TABLE_NINE_DOT_NINE;
	}
}
