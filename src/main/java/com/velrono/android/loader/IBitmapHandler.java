/*
 * Contract for loading a bitmap for a property, rendering it into an ImageView in normal or
 * transaction mode, and cancelling the load or the render.
 */
package com.velrono.android.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public interface IBitmapHandler extends IDataHandler {
	public static final int RENDER_NORMAL = 0;
	public static final int RENDER_TRANSACTION = 1;

	public void loadBitmap(Context context, BitmapProperty data,
	        boolean needSave);

	public void renderBitmap(ImageView imageView, Bitmap bitmap, int render);

	public void cancelBitmapLoad();

	public void cancelRenderBitmap();
}
