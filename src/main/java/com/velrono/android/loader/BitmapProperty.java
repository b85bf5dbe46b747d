package com.velrono.android.loader;

import android.graphics.Bitmap;

/**
 * 图片加载请求
 */
public class BitmapProperty extends Property<Bitmap> {

	/**
	 * 解码尺寸类型，见 BitmapLoader.decodeFile
	 */
	public int bitmapType;

	/**
	 * 本地文件解码的目标宽高，0 时用 480x800
	 */
	public int width;
	public int height;

	/**
	 * 快速滑动中：只从内存和磁盘取，不走网络
	 */
	public boolean isFastScroll;

	public BitmapProperty() {
		dataType = Type.BITMAP;
	}
}
