/*
 * Owns the app's SQLite database as a lazily built singleton holding one writable SQLiteDatabase
 * handle. Each public operation first calls openDB, then runs on that handle; insert, batchInsert,
 * delete and update also serialize on a private lock. Errors are caught and printed, and callers
 * see false or a null cursor. The schema is built by createTable from onCreate, and a higher
 * VERSION makes SQLiteOpenHelper call onUpgrade, which drops some tables and rebuilds the schema.
 */
package com.velrono.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velrono.android.util.VelronoConfig;

import java.util.List;

/**
 * Description: 数据库操作类，做了抽象，实际操作数据库
 */
public class VelronoDB extends SQLiteOpenHelper {

	/**
	 * 如果表结构修改(column增加，减少，表名修改)，就去修改第二个参数
	 */
	private static final String DB_NAME = VelronoConfig.VELRONO_DB_NAME;
	/**
	 * Opening a database stored with a lower number triggers onUpgrade on the next open.
	 */
	private static final int VERSION = 27;

	public static final String TAG = "db";

	private SQLiteDatabase mSQLiteDatabase;
	/**
	 * Volatile so the double-checked lock in getInstance never hands another thread a half-built
	 * instance.
	 */
	private static volatile VelronoDB mInstance;
	/**
	 * Zero-length array used only as a monitor for the write methods; query, execQuerySQL and
	 * execSQL do not take it.
	 */
	private byte[] lock = new byte[0];

	public static final String TABLE_CATEGORYS = "categorys";
	/**
	 * A FROM clause, not a table: it pairs each category with its children by category_parent_id,
	 * and LEFT OUTER keeps childless parents, whose cat_son columns come back null. It works
	 * wherever a table name is concatenated into a query.
	 */
	public static final String TABLE_CATEGORYS_JOIN_CATEGORYS = "categorys cat_parent LEFT OUTER JOIN categorys cat_son ON cat_parent.category_id=cat_son.category_parent_id ";

	public static final String TABLE_AREAS = "areas";

	public static final String TABLE_CITIES = "cities";
	public static final String TABLE_BANNERS = "banners";

	public static final String TABLE_HELPS = "helps";

	public static final String TABLE_HISTORY = "history";
	public static final String TABLE_SHOP_HISTORY = "shophistory";

	private VelronoDB(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	/**
	 * Only the first caller's context builds the instance; contexts from later calls are ignored.
	 */
	public static VelronoDB getInstance(Context context) {
		if (mInstance == null) {
			synchronized (VelronoDB.class) {
				if (mInstance == null) {
					mInstance = new VelronoDB(context);
				}
			}
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// drop
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORYS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BANNERS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CITIES);

		db.execSQL("DROP TABLE IF EXISTS " + TABLE_HOT_SUGGESTIONS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_THS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_THSCAT);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FILE_DOWNLOG);

		// create
		onCreate(db);
	}

	public boolean insert(String tableName, ContentValues cvs) {
		boolean result = false;
		try {
			openDB();
			synchronized (lock) {
				// insertOrThrow throws instead of returning -1 on a constraint failure, and the
				// catch turns that into false. On tables declared with ON CONFLICT REPLACE, a
				// duplicate key replaces the old row instead of failing.
				result = mSQLiteDatabase.insertOrThrow(tableName, null, cvs) != -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public boolean batchInsert(String tableName, List<ContentValues> listVal){
		boolean result = false;
		try {
			openDB();
			synchronized (lock) {
				// All rows share one transaction: if any insert throws, setTransactionSuccessful
				// is skipped, endTransaction rolls back every row, and the result stays false.
				mSQLiteDatabase.beginTransaction();
				for(ContentValues cvs : listVal){
					mSQLiteDatabase.insertOrThrow(tableName, null, cvs);
				}
				mSQLiteDatabase.setTransactionSuccessful();
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(mSQLiteDatabase != null){
				mSQLiteDatabase.endTransaction();
			}
		}
		return result;
	}


	public boolean delete(String tableName, String where, String[] whereArgs) {
		boolean result = false;
		try {
			openDB();
			synchronized (lock) {
				// Zero matching rows gives false, the same result as an error.
				result = mSQLiteDatabase.delete(tableName, where, whereArgs) > 0 ? true
						: false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean update(String tableName, ContentValues cvs, String where,
			String[] whereArgs) {
		boolean result = false;
		try {
			openDB();
			synchronized (lock) {
				result = mSQLiteDatabase.update(tableName, cvs, where, whereArgs) > 0 ? true
						: false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public Cursor query(String tableName, String[] columns, String selection,
			String groupBy, String having, String orderBy,
			String... selectionArgs) {
		// An empty varargs array becomes null, so a call with no arguments binds nothing.
		selectionArgs = selectionArgs == null || selectionArgs.length == 0 ? null
				: selectionArgs;
		Cursor cursor = null;
		try {
			openDB();
			// The cursor is returned open and unlocked, so the caller must close it, as
			// AbstractDao.getObjectsFromCursor does.
			cursor = mSQLiteDatabase.query(tableName, columns, selection,
					selectionArgs, groupBy, having, orderBy);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
	
	public Cursor execQuerySQL(String sql, String... bindArgs){
		Cursor cursor = null;
		try {
			openDB();
			// Only SQLException is caught; other runtime exceptions reach the caller.
			cursor = mSQLiteDatabase.rawQuery(sql, bindArgs);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return cursor;
	}
	
	public boolean execSQL(String sql, Object... bindArgs){
		boolean res = false;
		try {
			openDB();
			// Runs a statement that returns no rows, binding bindArgs to its ? placeholders in
			// order.
			mSQLiteDatabase.execSQL(sql, bindArgs);
			res = true;
		} catch (SQLException e) {
			res = false;
			e.printStackTrace();
		}
		return res;
	}

	public void openDB() {
		// Reopens after closeDB; the first getWritableDatabase call may run onCreate or onUpgrade.
		if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()) {
			mSQLiteDatabase = getWritableDatabase();
		}
	}

	public void closeDB() {
		if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen())
			mSQLiteDatabase.close();
	}

	/**
	 * Runs any statement on the shared handle, not only CREATE, and discards SQLException.
	 */
	public void createTable(String sql) {
		try {
			openDB();
			mSQLiteDatabase.execSQL(sql);
		} catch (SQLException e) {
			// failures are ignored
		}
	}

	/**
	 * These static constants are usable by onUpgrade above, because their place in the class does
	 * not matter.
	 */
	public static final String TABLE_HOT_SUGGESTIONS = "suggestions";

	public static final String TABLE_THS = "ths";

	public static final String TABLE_THSCAT = "thscat";

	public static final String TABLE_FILE_DOWNLOG = "filedownlog";
	
	public static final String TABLE_TAOBAOITEMRULES = "taobaoitemrules";
	public static final String TABLE_GENDANITEMRULES = "gendanitemrules";
	
	public static final String TABLE_SHOPS = "shops";

	public static final String TABLE_PUSH_NOTIFY = "pushnotify";

	public static final String TABLE_SPLASH_TB = "splash";

	public static final String TABLE_TAOBAOITEMFILTER = "taobaoitemfilter";

	public static final String TABLE_NINE_DOT_NINE = "nine_dot_nine";

	public static final String TABLE_INTERSTITIAL = "interstitial";

	/**
	 * Every statement uses IF NOT EXISTS, so running it over an existing schema leaves existing
	 * tables unchanged. Under ON CONFLICT REPLACE, inserting a duplicate key deletes the old row
	 * and inserts the new one with a new _id; for example, saving helps id=5, pid=1 twice leaves
	 * one row holding the second title and content.
	 */
	private void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_HELPS
				+ " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "updated INTEGER NOT NULL,"
				+ "id INTEGER NOT NULL,"
				+ "pid INTEGER NOT NULL,"
				+ "title TEXT NOT NULL,"
				+ "content TEXT NOT NULL,"
				+ "UNIQUE (id,"
				+ "pid) ON CONFLICT REPLACE" // 重复数据，替换
				+ ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_AREAS
				+ " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "updated INTEGER NOT NULL,"
				+ "showName TEXT NOT NULL,"
				+ "UNIQUE ("
				+ "showName"
				+ ") ON CONFLICT REPLACE" + ")");
		// Saving a keyword again replaces its old row, so one row per keyword remains and updated
		// reflects the latest save.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_HISTORY
				+ " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "updated INTEGER NOT NULL,"
				+ "keyword TEXT NOT NULL,"
				+ "keywordCataLog TEXT,"
				+ "UNIQUE ("
				+ "keyword"
				+ ") ON CONFLICT REPLACE" + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_HOT_SUGGESTIONS
				+ " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "updated INTEGER NOT NULL,"
				+ "typeid INTEGER NOT NULL,"
				+ "typename TEXT NOT NULL,"
				+ "keyword TEXT NOT NULL,"
				+ "UNIQUE ("
				+ "keyword"
				+ " ,"
				+ "typename"
				+ ") ON CONFLICT REPLACE" + ")");
		// No unique key, so every insert adds a new row.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_SHOPS
				+ " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "updated INTEGER NOT NULL,"
				+ "id INTEGER NOT NULL,"
				+ "iswap INTEGER NOT NULL,"
				+ "isoften INTEGER NOT NULL,"
				+ "velrono TEXT NOT NULL,"
				+ "name TEXT NOT NULL,"
				+ "thumb TEXT NOT NULL,"
				+ "url TEXT NOT NULL"
			    + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_TAOBAOITEMRULES
				+ " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "updated INTEGER NOT NULL,"
				+ "regex TEXT NOT NULL,"
				+ "host TEXT NOT NULL,"
				+ "UNIQUE ("
				+ "host,regex"
				+ ") ON CONFLICT REPLACE" + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_GENDANITEMRULES
				+ " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "updated INTEGER NOT NULL,"
				+ "regex TEXT NOT NULL,"
				+ "host TEXT NOT NULL,"
				+ "UNIQUE ("
				+ "host,regex"
				+ ") ON CONFLICT REPLACE" + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_SHOP_HISTORY
				+ " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "updated INTEGER,"
				+ "keyword TEXT NOT NULL,"
				+ "keywordCataLog TEXT,"
				+ "UNIQUE ("
				+ "keyword"
				+ ") ON CONFLICT REPLACE" + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_PUSH_NOTIFY
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT NOT NULL,"
				+ "title TEXT NOT NULL,content TEXT,intval"
				+ " TEXT,btn_link TEXT,lunch_time TEXT,type TEXT,"
				+ "UNIQUE (id) ON CONFLICT REPLACE" + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TABLE_SPLASH_TB
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT NOT NULL,"
				+ "ad_url TEXT,bg_url TEXT,"
				+ "start_time TEXT,end_time TEXT,"
				+ "UNIQUE (id) ON CONFLICT REPLACE" + ")");

		// Keyed by (catid, id), so the same item id can be stored once per category. By SQLite
		// affinity rules, LONG columns get NUMERIC affinity and FLOAT columns get REAL affinity.
		db.execSQL("CREATE TABLE IF NOT EXISTS " +
				TABLE_NINE_DOT_NINE +
				" (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"id LONG," +
				"title TEXT," +
				"price FLOAT," +
				"thumb TEXT," +
				"popularity INTEGER," +
				"oldprice FLOAT," +
				"targeturl TEXT," +
				"originalurl TEXT," +
				"is_soldout INTEGER," +
				"fanfb INTEGER," +
				"pid TEXT," +
				"newprotag TEXT," +
				"total_count INTEGER," +
				"catid INTEGER," +
				"newprotagmd5 INTEGER, " +
				"UNIQUE (catid, id) ON CONFLICT REPLACE" + ")"
		);
		// ON CONFLICT IGNORE skips a new row whose id already exists, so the stored row, including
		// has_show, is kept rather than overwritten.
		db.execSQL("CREATE TABLE IF NOT EXISTS " +
				TABLE_INTERSTITIAL +
				" (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"id TEXT," +
				"page_name TEXT," +
				"time_begin LONG," +
				"time_end LONG," +
				"img_url TEXT," +
				"img_md5 TEXT," +
				"link_url TEXT," +
				"has_show INTEGER, " +
				"UNIQUE (id) ON CONFLICT IGNORE)"
		);
		// Tables only VelronoProvider reaches, with the columns its uris name.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CATEGORYS
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,updated INTEGER,"
				+ "category_id INTEGER NOT NULL,category_parent_id INTEGER,"
				+ "UNIQUE (category_id) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CITIES
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,updated INTEGER,"
				+ "id INTEGER NOT NULL,UNIQUE (id) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_BANNERS
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,updated INTEGER,"
				+ "url TEXT NOT NULL,UNIQUE (url) ON CONFLICT REPLACE)");
		// No unique key, so repeated inserts of the same type accumulate.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_THS
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,updated INTEGER,"
				+ "type TEXT NOT NULL)");
		// Rows of ThsCate (id, name, tag, zc_cid) under their type.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_THSCAT
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,updated INTEGER,"
				+ "type TEXT NOT NULL,id INTEGER,name TEXT,tag TEXT,zc_cid INTEGER,"
				+ "UNIQUE (type,id) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_TAOBAOITEMFILTER
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,updated INTEGER,"
				+ "regex TEXT NOT NULL,host TEXT NOT NULL,"
				+ "UNIQUE (host,regex) ON CONFLICT REPLACE)");
	}

}
