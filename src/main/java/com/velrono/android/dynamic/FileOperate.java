package com.velrono.android.dynamic;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Files of the dynamic code: the private "dynamic" dir holds the downloaded code and the saved
 * DynamicInfo, the private "dynamic_opt" dir the optimized dex.
 */
public class FileOperate {

	private static final String DYNAMIC_DIR = "dynamic";
	private static final String OPT_DIR = "dynamic_opt";
	private static final String DYNAMIC_INFO_FILE = "dynamic_info";

	public static String getDynamicDir(Context context) {
		return context.getDir(DYNAMIC_DIR, Context.MODE_PRIVATE).getAbsolutePath();
	}

	public static String getOptPath(Context context) {
		return context.getDir(OPT_DIR, Context.MODE_PRIVATE).getAbsolutePath();
	}

	public static String getDynamicInfoPath(Context context) {
		return getDynamicDir(context) + File.separator + DYNAMIC_INFO_FILE;
	}

	/**
	 * Creates the file (and its folders) if it is not there yet. The path is returned either way;
	 * whether the file exists tells the caller if this worked.
	 */
	public static String createFile(Context context, String path) {
		File file = new File(path);
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}

	public static File getFile(String path) {
		return new File(path);
	}

	/** deletes fileName from the dynamic dir */
	public static void deleteFile(String fileName, Context context) {
		File file = new File(getDynamicDir(context), fileName);
		if (file.exists()) {
			file.delete();
		}
	}

	public static boolean saveSerializableObj(Serializable obj, String path) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(path));
			out.writeObject(obj);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * The object saved at path, or null when there is none or it cannot be read.
	 */
	public static Object getSerializableObj(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
