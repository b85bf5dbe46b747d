package com.velrono.android.util;

/**
 * 上传图片出错的次数
 */
public class ErrorLog {

	/** 拍照上传 */
	public static class CameraErrorLog {
		/** 返回数据解析失败 */
		public static int error5;
	}

	/** 相册上传 */
	public static class AlbumErrorLog {
		/** 返回数据解析失败 */
		public static int error5;
	}
}
