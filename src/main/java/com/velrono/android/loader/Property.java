package com.velrono.android.loader;

/**
 * Request description shared by the loaders. key is also the memory and disk cache key and the
 * task lookup key.
 */
public class Property<T> {

	public static enum Type {
		BITMAP, JSON, UNKNOW
	};

	/**
	 * 数据的地址（URL 或 file:// 路径）
	 */
	public String key;

	/**
	 * 文件的有效期
	 */
	public long expiringIn = 0;

	/**
	 * 加载结束时回调
	 */
	public Loader.ILoaderEvent<T> iLoaderEvent = null;

	/**
	 * 默认附带的数据，当加载失败的时候，回调的时候返回
	 */
	public T defaultData;

	/**
	 * 存放的目录
	 */
	public String dir;

	/**
	 * 数据类型
	 */
	public Type dataType;

}
