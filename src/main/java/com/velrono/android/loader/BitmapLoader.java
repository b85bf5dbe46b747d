package com.velrono.android.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.velrono.android.util.VelronoLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapLoader extends Loader<Bitmap> {
	/**
	 * Created on first fast-scroll request and shared by every BitmapLoader, so at most five disk
	 * decodes run at once across all of them.
	 */
	private static ExecutorService mExecutorService = null;

	public BitmapLoader(Context context, BitmapProperty data, boolean needSave) {
		super(context, data, needSave);
	}

	/**
	 * Each tier is tried only when the one before gave null, so a memory hit does no file or
	 * network work.
	 */
	@Override
	public Bitmap getObj(Property<Bitmap> data) {
		Bitmap bitmap = getDataFromMemoryCache(data.key);
		if (bitmap == null) {
			File f = getDataFromHardDiskCache(data.key);
			bitmap = decodeFile(f, ((BitmapProperty) data).bitmapType);
			if (bitmap == null) {
				InputStream is = null;
				try {
					is = getDataFromNetwork(data.key);
					bitmap = BitmapFactory.decodeStream(is);
				} catch (Throwable ex) {
					ex.printStackTrace();
					// Dropping the memory cache after running out of memory frees cached bitmaps
					// before the next load; the call still returns null.
					if (ex instanceof OutOfMemoryError) {
						memoryCache.clear();
					}
					bitmap = null;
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
		}
		return bitmap;
	}

	/**
	 * needSave picks the target: saveDir takes the flag as well, permaneteDir does not.
	 */
	@Override
	public boolean putObj(String key, Bitmap data) {
		return needSave ? saveDir.putBitmapFile(key, data, needSave)
		        : permaneteDir.putBitmapFile(key, data);
	}

	/**
	 * Returns null on any exception; a missing file gives null without a log. Example for type 0
	 * (bound 320) and a 2000x1500 image: halving gives 1000x750 (scale 2), then 500x375 (scale 4);
	 * the next halving gives 250, which is below 320, so the scale is 4.
	 */
	public static Bitmap decodeFile(File f, int type) {

		Bitmap bitmap = null;

		try {
			// decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// Reads only the dimensions, so no pixel memory is allocated for this pass.
			o.inJustDecodeBounds = true;
			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();

			final int REQUIRED_SIZE;
			switch (type) {
			case 0:
				REQUIRED_SIZE = 320;
				break;
			case 1:
				REQUIRED_SIZE = 80;
				break;
			case 2:
				REQUIRED_SIZE = 160;
				break;
			default:
				REQUIRED_SIZE = 70;
				break;
			}

			// Find the correct scale value. It should be the power of 2.
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			// Stops as soon as either side would drop below the bound, so both sides stay at or
			// above it and the scale is a power of two.
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE
				        || height_tmp / 2 < REQUIRED_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// Type 3 always decodes at full size. Its bound of 70 from the default branch is
			// overridden.
			if (type == 3)
				scale = 1;

			bitmap = decodeBitmap(f, scale);
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * inScaled false stops density scaling, so the output size depends only on inSampleSize.
	 * inTempStorage gives the decoder a 16 KB working buffer. Returns null if the file cannot be
	 * opened or both decode attempts fail.
	 */
	public static Bitmap decodeBitmap(File path, int inSampleSize) {
		Bitmap bmp = null;
		FileInputStream is = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		opts.inDither = false;
		opts.inTempStorage = new byte[16 * 1024];
		opts.inScaled = false;
		opts.inSampleSize = inSampleSize;
		try {
			is = new FileInputStream(path);
			bmp = BitmapFactory.decodeFileDescriptor(is.getFD(), null, opts);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			// retry once with a doubled sample size
			opts.inSampleSize = inSampleSize * 2;
			try {
				bmp = BitmapFactory
				        .decodeFileDescriptor(is.getFD(), null, opts);
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (OutOfMemoryError e1) {
			}
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bmp;
	}

	/**
	 * Returns null when the file does not exist or any exception occurs.
	 */
	public Bitmap decodeFileAndCompress(File file, int widthL, int heightL) {
		// load the origin Bitmap from path
		FileInputStream in = null;
		Bitmap srcPic = null;
		try {
			if (file.exists()) {
				// Decode bounds only
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getAbsolutePath(), options);
				// Calculate inSampleSize
				float realH = options.outHeight;
				float realW = options.outWidth;
				int inSampleSize = 1;
				// Images already inside both bounds decode at sample size 1.
				if (realH > heightL || realW > widthL) {
					// Example: a 1000x1200 image with bounds 480x800 gives a width ratio of about
					// 2.08 and a height ratio of 1.5. The smaller ratio rounds to 2, so the image
					// decodes at about 500x600.
					final float heightRatio = realH / heightL;
					final float widthRatio = realW / widthL;

					// Choose the smallest ratio as inSampleSize value.
					inSampleSize = Math
					        .round(heightRatio < widthRatio ? heightRatio
					                : widthRatio);
				}
				options.inSampleSize = inSampleSize;
				options.inJustDecodeBounds = false;
				srcPic = decodeBitmap(file, inSampleSize);
			}
		} catch (Exception e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return srcPic;
	}

	/**
	 * An empty key or a key with no URI scheme fails right away on the caller's thread with
	 * defaultData.
	 */
	@Override
	public void loadData() {

		if (TextUtils.isEmpty(data.key)) {
			data.iLoaderEvent.loadFail(data.key, data.defaultData);
		} else {
			Uri uri = Uri.parse(data.key);
			String scheme = uri.getScheme();
			if (scheme == null) {
				data.iLoaderEvent.loadFail(data.key, data.defaultData);
			} else if (scheme.equalsIgnoreCase("file")) {
				File file = new File(uri.getPath());
				// File decodes use a fixed 480x800 bound, and this path does not use the memory
				// cache.
				Bitmap bitmap = decodeFileAndCompress(file, 480, 800);
				if (bitmap != null) {
					data.iLoaderEvent.loadFinish(data.key, bitmap);
				} else {
					data.iLoaderEvent.loadFail(data.key, data.defaultData);
				}
			} else {
				executorService.submit(new DataLoader(data));
			}
		}
	}

	public void loadDataPending() {

		if (TextUtils.isEmpty(data.key)) {
			data.iLoaderEvent.loadFail(data.key, data.defaultData);
		} else {
			Uri uri = Uri.parse(data.key);
			String scheme = uri.getScheme();
			if (scheme == null) {
				data.iLoaderEvent.loadFail(data.key, data.defaultData);
			} else if (scheme.equalsIgnoreCase("file")) {
				File file = new File(uri.getPath());
				int height = ((BitmapProperty) data).height;
				int width = ((BitmapProperty) data).width;
				// If either dimension is 0, both fall back to the 480x800 bound that loadData
				// uses.
				if (height == 0 || width == 0) {
					height = 800;
					width = 480;
				}
				Bitmap bitmap = decodeFileAndCompress(file, width, height);
				if (bitmap != null) {
					data.iLoaderEvent.loadFinish(data.key, bitmap);
				} else {
					data.iLoaderEvent.loadFail(data.key, data.defaultData);
				}
			} else {
				// A memory hit is delivered at once, and only if a listener is set.
				Bitmap bitmap = getDataFromMemoryCache(data.key);
				if (bitmap != null) {
					if (data.iLoaderEvent != null)
						data.iLoaderEvent.loadFinish(data.key, bitmap);
				} else if (((BitmapProperty) data).isFastScroll) {
					if (mExecutorService == null) {
						mExecutorService = Executors.newFixedThreadPool(5);
					}
					mExecutorService.execute(new Runnable() {
						public void run() {
							File f = getDataFromHardDiskCache(data.key);
							Bitmap bitmapDisk = decodeFile(f,
							        ((BitmapProperty) data).bitmapType);
							if (bitmapDisk != null) {
								sendMsg(bitmapDisk);
							} else {
								sendMsg(null);
							}
						}
					});
				} else {
					ThreadPoolManager<Bitmap> poolManager = ThreadPoolManager
					        .getInstance();
					// The singleton's dispatcher thread is started on demand, since tasks added to
					// its list would otherwise never run.
					if (!poolManager.isAlive()) {
						poolManager.start();
					}
					// The cast assumes any task listed under this key is a BitmapThreadPoolTask.
					BitmapThreadPoolTask task = (BitmapThreadPoolTask) poolManager
					        .queryAsyncTaskByUrl(data.key);
					// A task already exists for this key, so this loader attaches its own listener
					// instead of starting a second download.
					if (task != null) {
						VelronoLog.d(BitmapLoader.class.getSimpleName(),
						        "alr " + data.key);
						task.registerEventListener(new ILoaderEvent<Bitmap>() {

							@Override
							public void loadStart(String url, Bitmap cacheFile) {

							}

							@Override
							public void loadFinish(String url, Bitmap cacheFile) {

								// Results are cached and delivered only while this loader is not
								// cancelled; otherwise the receiver gets null.
								if (cacheFile != null && !isCancel) {
									saveCache(url, cacheFile);
									sendMsg(cacheFile);
								} else {
									sendMsg(null);
								}
							}

							@Override
							public void loadFail(String url,
							        Bitmap defaultFile) {
								sendMsg(null);
							}

						});
					} else {
						VelronoLog.d(BitmapLoader.class.getSimpleName(), "add "
						        + data.key);

						// The loader is passed in so the task can read this loader's disk cache.
						BitmapThreadPoolTask newTask = new BitmapThreadPoolTask(
						        context, (BitmapProperty) data,
						        new ILoaderEvent<Bitmap>() {

							        @Override
							        public void loadStart(String url,
							                Bitmap cacheFile) {

							        }

							        @Override
							        public void loadFinish(String url,
							                Bitmap cacheFile) {
								        if (cacheFile != null && !isCancel) {
									        saveCache(url, cacheFile);
									        sendMsg(cacheFile);
								        } else {
									        sendMsg(null);
								        }
							        }

							        @Override
							        public void loadFail(String url,
							                Bitmap defaultFile) {
								        sendMsg(null);
							        }

						        }, this);
						poolManager.addAsyncTask(newTask);
					}
				}
			}
		}
	}

	/**
	 * The bitmap always goes into the memory cache. It goes to disk only when the directory for
	 * the current needSave mode exists.
	 */
	public void saveCache(String url, Bitmap cacheFile) {
		memoryCache.put(url, cacheFile);
		if (needSave) {
			if (saveDir != null)
				putObj(url, cacheFile);
		} else {
			if (permaneteDir != null)
				putObj(url, cacheFile);
		}
	}
}
