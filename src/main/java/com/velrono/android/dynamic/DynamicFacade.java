package com.velrono.android.dynamic;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.util.VelronoLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Runs the dynamic code update off the main thread: download the zip (StatePreDownLoad), unpack it
 * into the dynamic dir, check the code's md5 and save the DynamicInfo (StatePreValidation). A failed
 * step is rolled back. The saved code is loaded by DynamicClassLoaderManager at the next start.
 */
public class DynamicFacade {

	private static DynamicFacade instance;

	private DynamicFacade() {
	}

	public static synchronized DynamicFacade getInstance() {
		if (instance == null) {
			instance = new DynamicFacade();
		}
		return instance;
	}

	public void executeDynamicProcedure(final DynamicInfo dynamicInfo) {
		final Context context = VelronoApplication.instance;
		// no link: nothing new to fetch, the code on hand stays
		if (context == null || dynamicInfo == null || TextUtils.isEmpty(dynamicInfo.getLink())) {
			return;
		}
		synchronized (this) {
			if (DynamicUtils.DYNAMIC_STATUS_DOWNLOADING) {
				return;
			}
			DynamicUtils.DYNAMIC_STATUS_DOWNLOADING = true;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					runProcedure(context, dynamicInfo);
				} finally {
					DynamicUtils.DYNAMIC_STATUS_DOWNLOADING = false;
				}
			}
		}).start();
	}

	private void runProcedure(Context context, DynamicInfo info) {
		IState download = new StatePreDownLoad(context, info);
		if (!runState(download)) {
			return;
		}
		File zip = new File(FileOperate.getDynamicDir(context), info.getZipName());
		boolean unzipped = unzip(zip, FileOperate.getDynamicDir(context));
		zip.delete();
		if (!unzipped) {
			// a half-written code file is not left to be loaded
			FileOperate.deleteFile(info.getFileName(), context);
			return;
		}
		runState(new StatePreValidation(context, info));
	}

	private boolean runState(IState state) {
		boolean ok = state.next();
		VelronoLog.w("dynamic", state.getCurrentState() + ":" + ok);
		if (!ok) {
			state.rollBack();
		}
		return ok;
	}

	/**
	 * Writes each file of the zip into dir under its own name (folders inside the zip are dropped).
	 */
	private boolean unzip(File zip, String dir) {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zip);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				if (entry.isDirectory()) {
					continue;
				}
				InputStream in = zipFile.getInputStream(entry);
				OutputStream out = new FileOutputStream(new File(dir, new File(entry.getName()).getName()));
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
					out.close();
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
