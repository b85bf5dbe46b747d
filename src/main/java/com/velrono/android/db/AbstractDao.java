/*
 * Generic data-access base for one table: a subclass supplies the table name and converts between
 * its object type and a row, in both directions. Every operation here passes that table name and
 * converted values to the shared VelronoDB singleton. Queries come back as a Cursor, which
 * getObjectsFromCursor walks and closes, turning each row into an object.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.util.VelronoLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 自定义abstract的类，实现了各种操作，不需要调用具体的dao去操作数据库
 */
public abstract class AbstractDao<T> {

	/**
	 * Called once per row while the cursor sits on that row; returning null drops that row from
	 * the result list.
	 */
	protected abstract T getObjectFromCursor(Cursor cursor);
	/**
	 * Feeds insert, batchInsert and update, so the keys it puts become the columns written.
	 */
	protected abstract ContentValues ObjectToContentValues(T obj);
	protected abstract String getTableName();

	/**
	 * Singleton, so every DAO shares one helper and its single database handle.
	 */
	protected VelronoDB mDBHelper;

	public AbstractDao(Context context) {
		mDBHelper = VelronoDB.getInstance(context);
	}

	/**
	 * 插入数据
	 */
	public boolean insert(T obj) {
		VelronoLog.w(VelronoDB.TAG, "insert");
		ContentValues cvs = ObjectToContentValues(obj);
		return mDBHelper.insert(getTableName(), cvs);
	}
	
	/**
	 * 批量插入的接口
	 */
	public boolean batchInsert(List<T> list){
		// A null list fails without touching the database; an empty list still reaches
		// batchInsert, which commits an empty transaction and returns true.
		if(list == null){
			return false;
		}
		List<ContentValues> listVal = new ArrayList<ContentValues>();
		for(int i = 0; i < list.size(); i++){
			listVal.add(ObjectToContentValues(list.get(i)));
		}
		VelronoLog.w(VelronoDB.TAG, "insert size:" + listVal.size());
		return mDBHelper.batchInsert(getTableName(), listVal);
	}

	public boolean delete(String where, String... whereArgs) {
		return mDBHelper.delete(getTableName(), where, whereArgs);
	}

	/**
	 * A null where clause deletes every row; this returns false if the table was already empty,
	 * because success needs at least one row removed.
	 */
	public boolean deleteAll() {
		return mDBHelper.delete(getTableName(), null, null);
	}

	public boolean update(T obj, String where, String... whereArgs) {
		// Returns true only if at least one row matched and changed.
		if (obj == null) {
			return false;
		}
		ContentValues cvs = ObjectToContentValues(obj);
		return mDBHelper.update(getTableName(), cvs, where, whereArgs);
	}

	public List<T> query(String selection, String... selectionArgs) {

		// Reads all columns with no grouping or ordering.
		return query(null, selection, null, null, null, selectionArgs);
	}

	public List<T> query(String[] columns, String selection, String orderBy,
			String... selectionArgs) {

		return query(columns, selection, null, null, orderBy, selectionArgs);
	}

	public List<T> query(String[] columns, String selection, String groupBy,
			String having, String orderBy, String... selectionArgs) {
		Cursor cursor = mDBHelper.query(getTableName(), columns, selection,
				groupBy, having, orderBy, selectionArgs);
		return getObjectsFromCursor(cursor);
	}


	/**
	 * Reads and converts every matching row, then keeps the first; null both when nothing matched
	 * and when the query failed.
	 */
	public T queryOneRecord(String selection, String... selectionArgs) {
		T obj = null;
		List<T> list = query(selection, selectionArgs);
		if (list != null && list.size() > 0) {
			obj = list.get(0);
		}

		return obj;
	}
	
	/**
	 * The SQL's result columns must be the ones getObjectFromCursor reads.
	 */
	public List<T> execQuerySQL(String sql, String... bindArgs){
		Cursor cursor = mDBHelper.execQuerySQL(sql, bindArgs);
		return getObjectsFromCursor(cursor);
	}
	
	public boolean execSQL(String sql, Object... bindArgs){
		return mDBHelper.execSQL(sql, bindArgs);
	}

	/**
	 * Returns null rather than an empty list when there is no cursor, which VelronoDB.query gives
	 * after an exception, so callers can tell failure from no rows. On an empty cursor moveToFirst
	 * leaves isAfterLast true and the list stays empty. The finally block closes the cursor even
	 * if a conversion throws.
	 */
	protected List<T> getObjectsFromCursor(Cursor cursor) {
		List<T> list = new ArrayList<T>();
		if (cursor != null) {
			try {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					T obj = getObjectFromCursor(cursor);
					if(obj != null){
						list.add(obj);
					}
					cursor.moveToNext();
				}
				VelronoLog.w(VelronoDB.TAG, "get size:" + list.size());
			} finally {
				cursor.close();
			}
		} else {
			list = null;
		}
		return list;
	}

}
