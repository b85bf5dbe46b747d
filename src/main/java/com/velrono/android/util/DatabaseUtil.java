package com.velrono.android.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Database file and cursor helpers.
 */
public class DatabaseUtil {

	/**
	 * Copies the app database dbName to the sd card folder that BindService reads backups from:
	 * &lt;sd&gt;/VELRONO_CACHE_NAME/databases/dbName. Failures are only logged.
	 */
	public static void copyInternal2Sd(Context context, String dbName) {
		File src = context.getDatabasePath(dbName);
		if (!src.exists()) {
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory() + "/" + VelronoConfig.VELRONO_CACHE_NAME + "/databases/");
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(new File(dir, dbName));
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** The column's text, or null when the cursor has no such column (a narrower projection). */
	public static String getString(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index == -1 ? null : cursor.getString(index);
	}

	/** The column's value as int, or 0 when the cursor has no such column. */
	public static int getInt(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index == -1 ? 0 : cursor.getInt(index);
	}

	/** The column's value as long, or 0 when the cursor has no such column. */
	public static long getLong(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index == -1 ? 0 : cursor.getLong(index);
	}

	/** The column's value as float, or 0 when the cursor has no such column. */
	public static float getFloat(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index == -1 ? 0 : cursor.getFloat(index);
	}
}
