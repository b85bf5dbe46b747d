/*
 * Describes how one upload should be sent: remote directory, alias, Wi-Fi-only flag, split flag,
 * and an optional FileProcessor. Every field except the processor is final, so only the processor
 * can change after build, through clearFileProcessor. The Builder starts with splitting on,
 * Wi-Fi-only off and the other settings null. ServerOptionsHelp derives the server-side name and
 * directory of a task from its options, falling back to the local file name when no alias is
 * given.
 */
package com.taobao.tae.sdk.api.upload;

import android.text.TextUtils;

import com.taobao.tae.sdk.api.upload.process.FileProcessor;

public final class UploadOptions {
    final String         mDir;
    final String         mAliases;
    final boolean        mOnlyInWifi;
    final boolean        mNeedSplit;
    FileProcessor        mFileProcessor;
    
    public final FileProcessor getFileProcessor() {
        return mFileProcessor;
    }
    
    /**
     * 清除文件处理器
     */
    public final void clearFileProcessor() {
    	// The only setting that can change after construction.
    	mFileProcessor = null;
    }

    public final String getDir() {
        return mDir;
    }

    public final String getAliases() {
        return mAliases;
    }

    public final boolean isOnlyInWifi() {
        return mOnlyInWifi;
    }
    
    public final boolean isNeedSplit(){
    	return mNeedSplit;
    }

    public UploadOptions(Builder builder) {
    	mNeedSplit        = builder.needSplit;
    	mOnlyInWifi        = builder.onlyInWifi;
        mDir               = builder.dir;
        mAliases           = builder.aliases;
        // 设置文件处理自己处理
    	mFileProcessor        = builder.fileProcessor;
    }
    /**
     * 构造UploadOptions
     * @return UploadOptions
     */
    public static UploadOptions createSimple() {
        // Yields null dir, alias and processor, needSplit true and onlyInWifi false.
        return new Builder().build();
    }
    
    
    /**
     * Server端的名字和文件位置设置
     */
    public static class ServerOptionsHelp{
        /**
         * 
         * 获取文件名字
         * @return String 文件名字
         */
        public static String getName(UploadTask.DefaultUploadTask task) {
        	// The task's options must be non-null; with a null or empty alias the task's file must
        	// be non-null too.
        	String name = task.getOptions().getAliases();
            if (TextUtils.isEmpty(name)) {
                name = task.getFile().getName();
            }

            // Cuts at the first dot, not the last, so "photo.v2.jpg" becomes "photo"; a name that
            // starts with a dot becomes empty.
            int index = name.indexOf(".");
            if (index != -1) {
                name = name.substring(0, index);
            }
            return name;
        }
        
        /**
         * 
         * 获取文件路径
         * @return String 文件路径
         */
        public static String getDir(UploadTask.DefaultUploadTask task){
            String dir = task.getOptions().getDir();
            // Keeps the last 20 characters, e.g. a 25-character dir loses its first 5; null and
            // short values pass through unchanged.
            if(null != dir && dir.length() > 20){
                dir = dir.substring(dir.length() - 20);
            }
            return dir;
        }
    }
    
    public static class Builder {
        private static final boolean NEEDSPLIT = true;
        private static final boolean ONLYINWIFI = false;
        private String           dir;
        private String           aliases;
        private boolean          onlyInWifi = ONLYINWIFI;
        private boolean          needSplit = NEEDSPLIT;
        private FileProcessor   fileProcessor;
        
        /**
         * 
         * 设置文件名字
         * @param alias 设置为空时,使用本地文件的文件名字
         * @return Builder 返回值
         */
        public Builder aliases(String alias) {
            this.aliases         = alias;
            return this;
        }
        /**
         * 
         * 设置文件远程存储路径(目前限制20个字符)
         * @param dir  文件远程存储路径,超过20个字符会被截断
         * @return Builder 返回值
         */
        public Builder dir(String dir) {
            this.dir             = dir;
            return this;
        }
        /**
         * 设置仅在Wifi环境下上传
         * @param onlyInWifi true:仅在Wifi环境下上传
         * @return Builder 返回值
         */
        public Builder onlyInWifi(boolean onlyInWifi) {
            this.onlyInWifi      = onlyInWifi;
            return this;
        }
        
        /**
         * Protected, so code outside the package and its subclasses always gets the default of
         * splitting on.
         */
        protected Builder needSplit(boolean needSplit){
        	this.needSplit = needSplit;
        	return this;
        }
        /**
         * 
         * 设置文件处理
         * @param fileProcessor 文件自己做处理
         * @return Builder 返回值
         */
        public Builder fileProcessor(FileProcessor fileProcessor){
        	this.fileProcessor = fileProcessor;
        	return this;
        }
        
        /**
         * 
         * 构造UploadOptions
         * @return UploadOptions 返回值
         */
        public UploadOptions build() {
            return new UploadOptions(this);
        }
    }
}
