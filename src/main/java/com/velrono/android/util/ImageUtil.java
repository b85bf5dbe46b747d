/*
 * Downloads splash images over HTTP and stores them as PNG files in the app's files/splash
 * directory. Each file is named by Utils.getMD5Str of its url, so the same url always maps to the
 * same file. getBitmapResponse fetches an image, putBitmapFile saves it, checkFile tells whether
 * both of a SplashBean's images are on disk, decodeFile loads one back and clear empties the
 * directory. One instance is shared.
 */
package com.velrono.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velrono.android.bean.SplashBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 闪屏图片的下载和本地保存（内部存储的splash目录，文件名为url的md5）
 */
public class ImageUtil {

	private static ImageUtil sInstance;

	private final File mDir;

	private ImageUtil(Context context) {
		// Uses the application context, so the shared instance does not hold on to an Activity;
		// the result of mkdirs is ignored.
		mDir = new File(context.getApplicationContext().getFilesDir(), "splash");
		mDir.mkdirs();
	}

	public static synchronized ImageUtil getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ImageUtil(context);
		}
		return sInstance;
	}

	/** 闪屏的两张图都已保存 */
	public boolean checkFile(SplashBean bean) {
		return getBitmapFile(bean.getAdUrl()).exists() && getBitmapFile(bean.getBgUrl()).exists();
	}

	/** 删除已保存的图片 */
	public void clear() {
		// listFiles returns null when the directory is missing. Only files directly inside it are
		// deleted.
		File[] files = mDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/** 下载图片，失败返回null */
	public Bitmap getBitmapResponse(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Allows 15 seconds each for connecting and for reading.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null for data it cannot decode, so null covers bad images
				// as well as network errors.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public void putBitmapFile(String url, Bitmap bitmap) {
		try {
			FileOutputStream out = new FileOutputStream(getBitmapFile(url));
			try {
				// PNG is lossless, so the quality value of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public File getBitmapFile(String url) {
		// Only names the file; the file may not exist yet.
		return new File(mDir, Utils.getMD5Str(url));
	}

	/** 文件不存在或无法解码时返回null */
	public Bitmap decodeFile(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}
}
