/*
 * Reads and writes UTF-8 text files, both on external storage and in the app's private files
 * directory. Every read goes through readAll and every write through write, and both close their
 * stream. The read and save methods catch all exceptions and return null or skip the write instead
 * of throwing.
 */
package com.velrono.android.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

/**
 * sd卡缓存目录（VelronoConfig.VELRONO_CACHE_DIR）和内部存储的文本文件读写
 */
public class FileUtil {

	/**
	 * 读取文件内容，gzip压缩的文件先解压；读不到时返回null
	 */
	public static String readJustFromSDcard(Context context, File file) {
		try {
			byte[] data = readAll(new FileInputStream(file));
			// 0x1f 0x8b are the gzip magic bytes. A file of 0 or 1 bytes, or one that starts with
			// anything else, is read as plain text.
			if (data.length > 1 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b) {
				data = readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
			}
			// Any failure, including a missing file or a broken gzip stream, lands in the catch
			// and returns null.
			return new String(data, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 写到sd卡缓存目录下的name文件
	 */
	public static void saveFile2SdCard(Context context, String name, String data) {
		// When external storage is not mounted, nothing is written and no error is reported.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}
		// VELRONO_CACHE_DIR is appended with no separator of its own, so its value has to start
		// with one.
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ VelronoConfig.VELRONO_CACHE_DIR);
		// The result is ignored. If the directory still does not exist, FileOutputStream throws
		// and the catch logs the error.
		dir.mkdirs();
		try {
			write(new FileOutputStream(new File(dir, name)), data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveFile2InternalStorage(Context context, String name, String data) {
		try {
			// MODE_PRIVATE replaces any existing file of the same name.
			write(context.openFileOutput(name, Context.MODE_PRIVATE), data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 文件不存在时返回null */
	public static String readStringFromInternalStorage(Context context, String name) {
		try {
			return new String(readAll(context.openFileInput(name)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean deleteInternalStorageFile(Context context, String name) {
		// Returns false when no such file exists or it could not be deleted.
		return context.deleteFile(name);
	}

	private static void write(OutputStream out, String data) throws Exception {
		try {
			out.write(data.getBytes("UTF-8"));
		} finally {
			// The stream is closed even when the write fails, and the failure still reaches the
			// caller.
			out.close();
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads until -1, so the whole stream ends up in memory.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
