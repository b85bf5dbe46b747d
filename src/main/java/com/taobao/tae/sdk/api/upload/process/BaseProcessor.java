/*
 * Default processor that uploads the task's file unchanged and returns null for a null task.
 */
package com.taobao.tae.sdk.api.upload.process;

import com.taobao.tae.sdk.api.upload.UploadTask;

import java.io.File;

public class BaseProcessor implements FileProcessor {
	@Override
	public File process(UploadTask task) {
		return task != null ? task.getFile() : null;
	}
}
