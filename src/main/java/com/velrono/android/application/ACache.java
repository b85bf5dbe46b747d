/*
 * Caches small strings and bitmaps as files in the app's cache directory, one file per key named
 * by the MD5 of the key. Writers replace the whole file; readers first look for the file through
 * file() and return null when it is absent.
 */
package com.velrono.android.application;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velrono.android.util.FileUtil;
import com.velrono.android.util.Utils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 缓存目录（cache/ACache）下的小文件缓存，每个key一个文件，文件名为key的md5
 */
public class ACache {

	private static ACache sInstance;

	private final File mDir;

	private ACache(File dir) {
		mDir = dir;
		mDir.mkdirs();
	}

	public static synchronized ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		// 应用重新创建（缓存目录变了）时跟着换目录
		if (sInstance == null || !sInstance.mDir.equals(dir)) {
			sInstance = new ACache(dir);
		}
		return sInstance;
	}

	public void put(String key, String value) {
		try {
			// FileOutputStream truncates any earlier file for the key. Write errors are only
			// printed, so a failed put leaves nothing to signal the caller.
			FileOutputStream out = new FileOutputStream(newFile(key));
			try {
				out.write(value.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void put(String key, Bitmap value) {
		try {
			FileOutputStream out = new FileOutputStream(newFile(key));
			try {
				// PNG is lossless, so the quality argument of 100 has no effect.
				value.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 没有缓存时返回null */
	public String getAsString(String key) {
		File f = file(key);
		return f == null ? null : FileUtil.readJustFromSDcard(null, f);
	}

	/** 没有缓存时返回null */
	public Bitmap getAsBitmap(String key) {
		File f = file(key);
		return f == null ? null : BitmapFactory.decodeFile(f.getAbsolutePath());
	}

	/** 缓存文件，不存在时返回null */
	public File file(String key) {
		File f = newFile(key);
		return f.exists() ? f : null;
	}

	private File newFile(String key) {
		// String.valueOf turns a null key into "null", so a null key and the string "null" share
		// one file.
		return new File(mDir, Utils.getMD5Str(String.valueOf(key)));
	}
}
