package com.velrono.android.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.velrono.android.io.VelronoApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 数据加载器基类：内存缓存（所有加载器共用）、磁盘缓存、网络三级。
 * 结果通过 Property.iLoaderEvent 在主线程回调
 */
public abstract class Loader<T> {

	/**
	 * 加载事件
	 */
	public interface ILoaderEvent<T> {
		void loadStart(String url, T cacheData);

		void loadFinish(String url, T data);

		void loadFail(String url, T defaultData);
	}

	/** 内存缓存最多保留的条数 */
	private static final int MEMORY_CACHE_SIZE = 40;

	protected static Map<String, Object> memoryCache = Collections
			.synchronizedMap(new LinkedHashMap<String, Object>(16, 0.75f, true) {
				@Override
				protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
					return size() > MEMORY_CACHE_SIZE;
				}
			});

	protected static ExecutorService executorService = Executors.newFixedThreadPool(3);

	private static Handler sMainHandler = new Handler(Looper.getMainLooper());

	protected Context context;
	protected Property<T> data;
	/** true 存到 saveDir（缓存目录），false 存到 permaneteDir（应用文件目录） */
	protected boolean needSave;
	protected boolean isCancel;
	protected FileDir saveDir;
	protected FileDir permaneteDir;

	public Loader(Context context, Property<T> data, boolean needSave) {
		this.context = context;
		this.data = data;
		this.needSave = needSave;
		String dir = data.dir == null ? "data" : data.dir;
		saveDir = new FileDir(new File(context.getCacheDir(), dir));
		permaneteDir = new FileDir(new File(context.getFilesDir(), dir));
	}

	/**
	 * 从三级缓存取数据，取不到返回 null（在工作线程调用）
	 */
	public abstract T getObj(Property<T> data);

	/**
	 * 把数据写到磁盘
	 */
	public abstract boolean putObj(String key, T data);

	/**
	 * 开始加载，结果回调 data.iLoaderEvent
	 */
	public abstract void loadData();

	@SuppressWarnings("unchecked")
	public T getDataFromMemoryCache(String key) {
		if (key == null) {
			return null;
		}
		return (T) memoryCache.get(key);
	}

	/**
	 * 磁盘上 key 对应的文件：先找本加载器的目录再找另一个，过期的删掉；
	 * 都没有时返回本加载器目录中的（不存在的）文件
	 */
	public File getDataFromHardDiskCache(String key) {
		FileDir first = needSave ? saveDir : permaneteDir;
		FileDir second = needSave ? permaneteDir : saveDir;
		File f = first.getFile(key);
		if (!f.exists()) {
			File other = second.getFile(key);
			if (other.exists()) {
				f = other;
			}
		}
		if (f.exists() && data.expiringIn > 0
				&& System.currentTimeMillis() - f.lastModified() > data.expiringIn) {
			f.delete();
		}
		return f;
	}

	public InputStream getDataFromNetwork(String url) throws Exception {
		return new VelronoApi(context).requestBitmap(url);
	}

	/**
	 * 在主线程回调结果：obj 为 null 时 loadFail（带默认数据），否则 loadFinish
	 */
	public void sendMsg(final T obj) {
		final String key = data.key;
		final ILoaderEvent<T> event = data.iLoaderEvent;
		if (event == null) {
			return;
		}
		sMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (obj != null) {
					event.loadFinish(key, obj);
				} else {
					event.loadFail(key, data.defaultData);
				}
			}
		});
	}

	public void clearMemory() {
		memoryCache.clear();
	}

	/**
	 * 清空内存缓存和两个磁盘目录
	 */
	public void clearAllCache() {
		clearMemory();
		saveDir.clear();
		permaneteDir.clear();
	}

	/**
	 * 在线程池里加载：取到后放进内存缓存、写磁盘，再回调
	 */
	public class DataLoader implements Runnable {
		private Property<T> property;

		public DataLoader(Property<T> property) {
			this.property = property;
		}

		@Override
		public void run() {
			T obj = getObj(property);
			if (obj != null && !isCancel) {
				memoryCache.put(property.key, obj);
				if (!getDataFromHardDiskCache(property.key).exists()) {
					putObj(property.key, obj);
				}
			}
			sendMsg(isCancel ? null : obj);
		}
	}

	/**
	 * 按 key（取 MD5 作文件名）存取文件的目录
	 */
	public static class FileDir {
		private File mDir;

		public FileDir(File dir) {
			mDir = dir;
		}

		public File getFile(String key) {
			return new File(mDir, md5(key));
		}

		public boolean putBitmapFile(String key, Bitmap bitmap) {
			return putBitmapFile(key, bitmap, true);
		}

		/**
		 * @param replace false 时已有文件就不再写
		 */
		public boolean putBitmapFile(String key, Bitmap bitmap, boolean replace) {
			if (key == null || bitmap == null) {
				return false;
			}
			File f = getFile(key);
			if (f.exists() && !replace) {
				return true;
			}
			mDir.mkdirs();
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(f);
				return bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG
						: Bitmap.CompressFormat.JPEG, 90, out);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (Exception e) {
					}
				}
			}
		}

		public void clear() {
			File[] files = mDir.listFiles();
			if (files != null) {
				for (File f : files) {
					f.delete();
				}
			}
		}

		private static String md5(String key) {
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				byte[] bytes = md.digest(String.valueOf(key).getBytes("UTF-8"));
				StringBuilder sb = new StringBuilder();
				for (byte b : bytes) {
					sb.append(String.format("%02x", b & 0xff));
				}
				return sb.toString();
			} catch (Exception e) {
				return String.valueOf(String.valueOf(key).hashCode());
			}
		}
	}
}
