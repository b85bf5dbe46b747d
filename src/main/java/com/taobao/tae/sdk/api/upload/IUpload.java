/*
 * Defines the upload service: init with a context or a configuration, start an upload from a File
 * or a path with optional UploadOptions (each call returns a String), then look up, cancel, pause
 * or resume tasks by id. Upload.getInstance returns the shared UploadImpl, and CallBack receives
 * the task lists for the two query methods.
 */
package com.taobao.tae.sdk.api.upload;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public interface IUpload {

    public abstract class Upload implements IUpload {
    	/**
    	 * 获取IUpload的具体实例
    	 * @return UploadImpl
    	 */
        public static UploadImpl getInstance() {
        	return UploadImpl.sharedInstance();
        }
    }

    public void init(Context context);

    public void init(UploadConfiguration configuration);

    public String upload(File file);

    public String upload(String filePath);

    public String upload(String filePath, UploadOptions options);

    public String upload(File file, UploadOptions options);

    /**
     * Matching tasks come back through the callback's onComplete, not as a return value.
     */
    public void getUploadTasks(Constants.UploadState state,IUpload.CallBack complete);
    
    public void getUploadingTasks(IUpload.CallBack complete);

    public void cancelUpload(String taskId);
    
    public void pauseUpload(String taskId);
    
    public void resumeUpload(String taskId);

    public UploadTask getUploadTask(String taskId);
    
    public interface CallBack {
    	
    	public void onComplete(ArrayList<? extends UploadTask> taskList);
    	
    }
}
