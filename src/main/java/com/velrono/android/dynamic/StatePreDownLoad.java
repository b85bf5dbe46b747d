/*
 * Download step of the update state machine: next() fetches the archive at DynamicInfo's link into
 * the dynamic directory under the zip name, and rollBack() deletes that zip. The target file is
 * created first; the network body is written into it only after a 200 reply.
 */
package com.velrono.android.dynamic;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class StatePreDownLoad implements IState {

	private Context context;
	private DynamicInfo dynamicInfo;
	
	public StatePreDownLoad(Context context, DynamicInfo dynamicInfo) {
		
		this.context = context;
		this.dynamicInfo = dynamicInfo;
	}
	
	@Override
	public void rollBack() {
		
		if (dynamicInfo != null) {
			FileOperate.deleteFile(dynamicInfo.getZipName(), context);
		}
	}

	@Override
	public boolean next() {
		
		// Missing info fails the step instead of throwing.
		if (dynamicInfo == null) {
			return false;
		}
		return downloadDynamic(dynamicInfo);
	}

	@Override
	public CurrentState getCurrentState() {
		
		return CurrentState.STATE_DOWNLOAD;
	}
	
	/**
	 * download the dynamic zip from net into the dynamic dir
	 */
	private boolean downloadDynamic(DynamicInfo info) {

		String url = info.getLink();

		String dir = FileOperate.getDynamicDir(context);
		// The file is created up front because getDynamicFromNet refuses to write to a path that
		// does not exist.
		String zipFullPath = FileOperate.createFile(context, dir+File.separator+info.getZipName());
		
		return getDynamicFromNet(url, dir, zipFullPath);
	}
	
	private boolean getDynamicFromNet(String url, String localPath, String fullName) {
		
		boolean flag = false;
		File file = new File(fullName);
		if (!file.exists()) {
			
			return false;
		}
		if (TextUtils.isEmpty(url)) {
			
			return flag;
		}
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse httpResponse = client.execute(httpGet);
			StatusLine statusLine = httpResponse.getStatusLine();
			// Any status other than 200 fails the step and leaves the empty file for rollBack to
			// remove.
			if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
				return flag;
			}
			HttpEntity entity = httpResponse.getEntity();
			
			// Opened only after the status check, replacing the file's contents with the response
			// body.
			FileOutputStream outputStream = new FileOutputStream(file);
			try {
				entity.writeTo(outputStream);		
				// Set only once the whole body has been written without error.
				flag = true;
			} finally {
				outputStream.close();
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		} finally {
			
			if (client != null) {
				
				// Runs on every path, including the early returns, so the client's connections are
				// released.
				client.getConnectionManager().shutdown();
			}
		}
		
		return flag;
	}
}
