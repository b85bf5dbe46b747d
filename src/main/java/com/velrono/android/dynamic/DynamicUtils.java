/*
 * Shared helpers for the update flow: intent and bundle key strings prefixed with the package
 * name, an MD5 check of a downloaded file, the full path of a dynamic file, and this app's version
 * code.
 */
package com.velrono.android.dynamic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.velrono.android.util.VelronoConfig;

import java.io.File;

class DynamicUtils {
	public static String DYNAMIC_ACTION_SUCCESS = VelronoConfig.VELRONO_PACKAGE_NAME + ".dynamic.success";
	public static String DYNAMIC_ACTION_ABNEGATED = VelronoConfig.VELRONO_PACKAGE_NAME + ".dynamic.abnegated";
	public static String DYNAMIC_INTENT_KEY = VelronoConfig.VELRONO_PACKAGE_NAME + ".dynamic.DEXINPUTSTREAM";
	public static String DYNAMIC_OK = VelronoConfig.VELRONO_PACKAGE_NAME + ".dynamic.ok";
	
	public static String DYNAMIC_TMP_FILENAME = VelronoConfig.VELRONO_PACKAGE_NAME + ".dynamic.tmp_filename";
	public static String DYNAMIC_TMP_OPTPATH = VelronoConfig.VELRONO_PACKAGE_NAME + ".dynamic.tmp_optpath";
	public static String DYNAMIC_FILENAME = VelronoConfig.VELRONO_PACKAGE_NAME + ".filename";
	
	public static boolean DYNAMIC_STATUS_DOWNLOADING = false;
	
	/**
	 * The second argument is a file path, not a hash: it is replaced by the MD5 of that file and
	 * compared ignoring case, so expected "AB12" matches computed "ab12".
	 */
	public static boolean compareMD5(String oldStr, String newStr) {

		boolean flag = false;
		
		File file = FileOperate.getFile(newStr);
		
		newStr = MD5.getMD5(file);
		
		int r = oldStr.compareToIgnoreCase(newStr);
		
		switch(r) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		
		return flag;
	}
	
	/**
	 * Carries the jar file name and the optimized-dex directory under the keys defined above.
	 */
	public static Bundle getDynamicParam(
			DynamicInfo dynamicInfo, Context context) {
		
		Bundle bundle = new Bundle();
		bundle.putString(DYNAMIC_FILENAME, dynamicInfo.getFileName());
		String path = FileOperate.getOptPath(context);
		bundle.putString(DYNAMIC_TMP_OPTPATH, path);
		return bundle;
	}
	
	public static String getDynamicFilePath(Context context, String file) {
		
		String dir = FileOperate.getDynamicDir(context);
		return dir + File.separator + file;
	}
	
	/**
	 * Looks up this app's own package with no extra flags and returns its versionCode.
	 */
	public static int getVersionCode(Context context) {  
	    PackageInfo packageInfo = null;  
	    try {
	    	packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

		} catch (PackageManager.NameNotFoundException e) { 
			e.printStackTrace();
		}
		return packageInfo.versionCode;  
	}
}
