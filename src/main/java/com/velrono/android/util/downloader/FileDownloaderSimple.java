/*
 * Downloads one file per URL on a background thread, writing to a .tmp file beside the target and
 * renaming it once the stream ends. Two sets guarded by the instance lock coordinate the calls:
 * downloadVelronoApk adds the URL to the running set, pause marks it in the paused set, and the
 * read loop checks that mark before each write and stops, keeping the partial .tmp. A later start
 * sends a Range header based on the .tmp size, so the transfer resumes from there.
 */
package com.velrono.android.util.downloader;

import com.velrono.android.bean.NewUpdateInfoBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * 单线程下载安装包：先写到 .tmp 文件，暂停后再下载时按 Range 续传，完成后改名
 */
public class FileDownloaderSimple {

	public interface DownloadProgressListener {
		void onDownloadStart();

		/** 进度百分比 0-100 */
		void onDownloadSize(int progress);

		<T> void onDownloadFinish(T entity);

		void onDownloadPause();

		void onDownloadError(Exception e);
	}

	private static final String DEFAULT_FILE_NAME = "VelronoAndroid.apk";

	private static FileDownloaderSimple sInstance;

	/** 正在下载的url */
	private final Set<String> mRunning = new HashSet<String>();

	/** 要求暂停的url */
	private final Set<String> mPaused = new HashSet<String>();

	public static synchronized FileDownloaderSimple getInstance() {
		if (sInstance == null) {
			sInstance = new FileDownloaderSimple();
		}
		return sInstance;
	}

	/**
	 * 在后台线程下载url到saveDir/fileName（null时为VelronoAndroid.apk），完成时onDownloadFinish(info)；
	 * 同一url正在下载时不重复开始
	 */
	public void downloadVelronoApk(final NewUpdateInfoBean info, final DownloadProgressListener listener,
			final String url, final File saveDir, String fileName) {
		synchronized (this) {
			// A pause request left over from an earlier run is cleared first, so it cannot stop
			// this new run at its first read.
			mPaused.remove(url);
			// add returns false when the URL is already running; the duplicate call then returns
			// without any callback.
			if (!mRunning.add(url)) {
				return;
			}
		}
		final File target = new File(saveDir, fileName == null ? DEFAULT_FILE_NAME : fileName);
		new Thread("apk-download") {
			@Override
			public void run() {
				try {
					if (download(url, target, listener)) {
						listener.onDownloadFinish(info);
					} else {
						listener.onDownloadPause();
					}
				} catch (Exception e) {
					listener.onDownloadError(e);
				} finally {
					// The URL is removed only after the listener call, so a start requested from
					// inside onDownloadFinish or onDownloadPause is still treated as a duplicate
					// and ignored.
					synchronized (FileDownloaderSimple.this) {
						mRunning.remove(url);
					}
				}
			}
		}.start();
	}

	/** 暂停url的下载；没有在下载时直接回调onDownloadPause */
	public void pause(String url, DownloadProgressListener listener) {
		synchronized (this) {
			// Only a running URL is marked; the download thread sees the mark and reports
			// onDownloadPause itself, on its own thread.
			if (mRunning.contains(url)) {
				mPaused.add(url);
				return;
			}
		}
		listener.onDownloadPause();
	}

	/** 下载完成返回true，被暂停返回false */
	private boolean download(String url, File target, DownloadProgressListener listener) throws Exception {
		listener.onDownloadStart();
		target.getParentFile().mkdirs();
		File tmp = new File(target.getPath() + ".tmp");
		// Bytes saved by an earlier paused or failed run; the Range header asks the server for the
		// rest.
		long done = tmp.exists() ? tmp.length() : 0;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (done > 0) {
			conn.setRequestProperty("Range", "bytes=" + done + "-");
		}
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new Exception("download failed: HTTP " + code);
			}
			// A 200 reply sends the whole file and ignores the Range, so the count resets to 0 and
			// the stream below overwrites the .tmp instead of appending to it.
			if (code == HttpURLConnection.HTTP_OK) {
				done = 0;
			}
			// total is -1 when the length is unknown. For a 206 reply the content length covers
			// only the remainder, so 4000 bytes saved plus 6000 left gives 10000.
			long total = conn.getContentLength() < 0 ? -1 : done + conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(tmp, done > 0);
			try {
				byte[] buf = new byte[8192];
				int n;
				int last = -1;
				while ((n = in.read(buf)) != -1) {
					synchronized (this) {
						// Checked before the write, so a pause drops the block just read but keeps
						// everything already written; remove also clears the mark.
						if (mPaused.remove(url)) {
							return false;
						}
					}
					out.write(buf, 0, n);
					done += n;
					// 2500 of 10000 bytes gives 25; with an unknown length the progress stays at
					// 0.
					int progress = total > 0 ? (int) (done * 100 / total) : 0;
					// A repeated percentage is not reported again, and 100 is held back until the
					// rename succeeds.
					if (progress != last && progress < 100) {
						last = progress;
						listener.onDownloadSize(progress);
					}
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		// Any earlier copy at the target is removed before the finished .tmp takes its name.
		target.delete();
		if (!tmp.renameTo(target)) {
			throw new Exception("cannot save " + target);
		}
		listener.onDownloadSize(100);
		return true;
	}
}
