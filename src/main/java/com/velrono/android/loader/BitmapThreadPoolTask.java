/*
 * Runs one bitmap load for a key on the ThreadPoolManager's pool and fans the result out to every
 * listener registered on it, including ones added while the task was queued. It decodes the disk
 * cache file first. Only on a miss does it announce loadStart, fetch through VelronoApi and decode
 * the stream. It then reports loadFinish or loadFail to each listener. Finally it marks itself
 * finished, which lets the manager drop it, and unregisters all listeners.
 */
package com.velrono.android.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.velrono.android.io.VelronoApi;
import com.velrono.android.util.VelronoLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class BitmapThreadPoolTask extends ThreadPoolTask<Bitmap> {
	private BitmapProperty data;
	private BitmapLoader loader;

	public BitmapThreadPoolTask(Context context, BitmapProperty data,
	        Loader.ILoaderEvent<Bitmap> callback, BitmapLoader loader) {
		super(context, data);
		this.data = data;
		this.callbackList.add(callback);
		this.loader = loader;
		// STATS_NOT_START makes the task eligible for the dispatcher's next scan.
		stats = STATS_NOT_START;
	}

	@Override
	public void run() {
		try {
			stats = STATS_RUNNING;
			// An empty key ends the run with no callback. The finally block still marks the task
			// finished and clears its listeners.
			if (data == null || TextUtils.isEmpty(data.key)) {
				return;
			}
			File f = loader.getDataFromHardDiskCache(data.key);
			Bitmap bitmapDisk = BitmapLoader.decodeFile(f,
			        data.bitmapType);
			if (bitmapDisk != null) {
				for (int i = 0; i < callbackList.size(); i++) {
					Loader.ILoaderEvent<Bitmap> callback = callbackList.get(i);
					if (callback != null) {
						callback.loadFinish(data.key, bitmapDisk);
					}
				}
			} else {
				InputStream is = null;
				VelronoApi api = new VelronoApi(context);
				for (int i = 0; i < callbackList.size(); i++) {
					Loader.ILoaderEvent<Bitmap> callback = callbackList.get(i);
					if (callback != null) {
						VelronoLog.d(BitmapLoader.class.getSimpleName(),
						        "load start:" + data.key);
						callback.loadStart(data.key, null);
					}
				}
				try {
					is = api.requestBitmap(data.key);
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					for (int i = 0; i < callbackList.size(); i++) {
						Loader.ILoaderEvent<Bitmap> callback = callbackList.get(i);
						if (callback != null && bitmap != null) {
							callback.loadFinish(data.key, bitmap);
							VelronoLog.d(BitmapLoader.class.getSimpleName(),
							        "load finish " + data.key);
						} else {
							callback.loadFail(data.key, null);
							VelronoLog.e(BitmapLoader.class.getSimpleName(),
							        "load fail" + data.key);
						}
					}
				} catch (Throwable e) {
					for (int i = 0; i < callbackList.size(); i++) {
						Loader.ILoaderEvent<Bitmap> callback = callbackList.get(i);
						if (callback != null) {
							callback.loadFail(data.key, null);
							VelronoLog.d(BitmapLoader.class.getSimpleName(),
							        "load fail " + data.key);
						}
					}
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} finally {
			// FINISH lets getAsyncTask remove the task from the manager's list.
			stats = STATS_FINISH;
			// iterate backwards so removals do not skip listeners
			for (int i = callbackList.size() - 1; i >= 0; i--) {
				unregisterEventListener(callbackList.get(i));
			}
		}
	}

}
