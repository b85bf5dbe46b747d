/*
 * Carries upload settings assembled by a Builder: the application context, default UploadOptions,
 * and two executors, one for file work and one for HTTP work. build fills any unset options or
 * executor with defaults before the constructor copies the builder's fields. The temp directory
 * path is a static field, so each new configuration overwrites it for all readers of
 * getTmpDirPath.
 */
package com.taobao.tae.sdk.api.upload;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;

public final class UploadConfiguration {
	
	final Context mContext;
	
	/**
	 * 缓存目录
	 */
	static String            mTmpDirPath;
	/**
	 * 默认的过滤配置信息
	 */
	final UploadOptions      mDefaultOptions;
	/**
	 * FILE文件上传中...
	 */
	final ExecutorService    mTaskExecutor;
	/**
	 * HTTP文件上传中...
	 */
	final ExecutorService    mTaskExecutorForHttp;
	
	public UploadConfiguration(Builder builder) {
		mContext             = builder.mContext;
		mDefaultOptions      = builder.mDefaultOptions;
		mTaskExecutor        = builder.mTaskExecutor;
		mTaskExecutorForHttp = builder.mTaskExecutorForHttp;
		// Static assignment: the last constructed configuration decides the temp path, even when
		// its builder left it null.
		mTmpDirPath          = builder.mTmpDirPath;
	}
	
	public final Context getContext() {
	    return mContext;
	}
	
	public static String getTmpDirPath(){
        // A null or empty path falls back to UploadConstants.DEFAULT_TMP_DIR.
        return TextUtils.isEmpty(mTmpDirPath) ? UploadConstants.DEFAULT_TMP_DIR:mTmpDirPath;
    }

    public static class Builder {
        private Context         mContext;
        private int             mThreadPoolSize        = UploadConstants.DEFAULT_THREAD_POOL_SIZE;
        
        private int             mThreadPriority        = UploadConstants.DEFAULT_THREAD_PRIORITY;
        
        private UploadOptions       mDefaultOptions;
        private ExecutorService     mTaskExecutor;
        
        private ExecutorService     mTaskExecutorForHttp;
        private String          mTmpDirPath;
        private int              mThreadPriorityHttp = UploadConstants.DEFAULT_HTTP_THREAD_PRIORITY;
        private int             mThreadPoolSizeHttp = UploadConstants.DEFAULT_HTTP_THREAD_POOL_SIZE;
        
        public Builder(Context context) {
            // Keeps the application context rather than the one passed in, so a short-lived
            // context such as an Activity is not held; a null argument throws here.
            mContext = context.getApplicationContext();
        }
        
        public UploadConfiguration build() {
            // Must run before the constructor copies the fields, otherwise unset options and
            // executors would be copied as null.
            initEmptyFieldsWithDefaultValues();
            return new UploadConfiguration(this);
        }
        
        /**
         * Protected, so only subclasses and same-package code can set the temp path.
         */
        protected Builder tmpDirPath(String tmpDirPath){
            this.mTmpDirPath = tmpDirPath;
            return this;
        }

        public Builder defaultOptions(UploadOptions defaultOptions) {
            this.mDefaultOptions = defaultOptions;
            return this;
        }

        public Builder threadPoolSize(int threadPoolSize) {
            this.mThreadPoolSize = threadPoolSize;
            return this;
        }

        public Builder threadPriority(int threadPriority) {
            // Clamps into Thread's priority range, e.g. 0 becomes Thread.MIN_PRIORITY and 15
            // becomes Thread.MAX_PRIORITY.
            this.mThreadPriority = Math.min(Math.max(Thread.MIN_PRIORITY, threadPriority),
                    Thread.MAX_PRIORITY);
            return this;
        }

        private void initEmptyFieldsWithDefaultValues() {
            if (mDefaultOptions == null) {
            	mDefaultOptions = UploadOptions.createSimple();
            }

            if (mTaskExecutor == null) {
            	// Pool size and priority are read only here, so their setters take effect only if
            	// called before build.
            	mTaskExecutor = ExecutorFactory.createExecutor(mThreadPoolSize, mThreadPriority);
            }
            if(mTaskExecutorForHttp == null) {
                // The HTTP pool always uses the default size and priority, since the builder has
                // no setters for those two fields.
                mTaskExecutorForHttp = ExecutorFactory.createExecutor(mThreadPoolSizeHttp, mThreadPriorityHttp);
            }
        }
    }
}
