/*
 * Defines the read-only view of an upload task and the mutable classes behind it. BaseUploadTask
 * keeps the source and processed files, state, id, options, parts, progress sizes, hash, checksum
 * and result URI, which other code updates through the setters. DefaultUploadTask starts every
 * task in INTERRUPT with a generated id and the creation time, and createTask wires in the
 * options, a new TaskProcessor and the callback. The total size is computed on first request,
 * either from the parts or from the effective file, and then cached.
 */
package com.taobao.tae.sdk.api.upload;

import android.text.TextUtils;

import com.taobao.tae.sdk.api.upload.listener.OpsListener;
import com.taobao.tae.sdk.api.upload.task.TaskProcessor;
import com.taobao.tae.sdk.api.upload.utils.BitmapCompressor;

import java.io.File;
import java.io.FileInputStream;

public interface UploadTask {
	public File getFile();
	
	public String getTaskId();
	
	public Constants.UploadState getState();
	
	public String getResultUri();
	
	public long getCurrent();
	
	public long getTotal();
	
	public int[] getImageDimension();
	
	class BaseUploadTask implements UploadTask {

	    protected File             sourceFile;
        /**
         * When set, replaces sourceFile for size and upload purposes through getEffectiveFile.
         */
        protected File             processedFile;
        protected String             alias;
        protected String             taskId;
        protected Constants.UploadState        state;
        protected long              startTime;
        
        protected long              successSize;
        protected String             checksum;
        protected String             fileHash;
        
        protected UploadOptions         options;
        
        protected TaskCallback            callback;
        protected TaskProcessor         processor;
        
        protected UploadPart[]       parts;
        protected String             resultUri;
        private int[] imageDimension;

        
        public final String getFileHash() {
            return fileHash;
        }

        public final void setFileHash(String fileHash) {
            this.fileHash = fileHash;
        }

        public final long getStartTime() {
            return startTime;
        }
        
        public final void setStartTime(long startTime) {
            this.startTime = startTime;
        }
        
        public final String getAlias() {
            return alias;
        }

        public final void setAlias(String alias) {
            this.alias = alias;
        }

        /**
         * currentSize only changes through setCurrentSize; totalSize stays 0 until getTotal fills
         * it.
         */
        protected long              currentSize;
        protected long              totalSize;
        
        public final void setCurrentSize(long currentSize) {
            this.currentSize = currentSize;
        }

        public final File getProcessedFile() {
            return processedFile;
        }

        public final void setProcessedFile(File processedFile) {
            this.processedFile = processedFile;
        }

        public final TaskProcessor getProcessor() {
            return processor;
        }
        
        public final void setCallback(TaskCallback callback) {
            this.callback = callback;
        }
        
        @Override
        public String getTaskId() {
            return taskId;
        }

        public final void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        @Override
        public Constants.UploadState getState() {
            return state;
        }

        public final void setState(Constants.UploadState state) {
            this.state = state;
        }

        public final long getSuccessSize() {
            return successSize;
        }

        public final void setSuccessSize(long successSize) {
            this.successSize = successSize;
        }

        public final String getChecksum() {
            return checksum;
        }

        public final void setChecksum(String checksum) {
            this.checksum = checksum;
        }

        @Override
        public File getFile() {
            return sourceFile;
        }
        
        public final File getEffectiveFile(){
            // A processed file takes priority, while getFile keeps returning the original source.
            return processedFile == null ? sourceFile:processedFile;
        }
        
        public final UploadPart[] getParts() {
            return parts;
        }
        
        public final void setParts(UploadPart[] parts){
            this.parts = parts;
        }
        
        public final UploadOptions getOptions() {
            return options;
        }

        public final void setOptions(UploadOptions options) {
            this.options = options;
        }
        
        @Override
        public String getResultUri() {
            return resultUri;
        }
        
        public final void setResultUri(String resultUri) {
            this.resultUri = resultUri;
        }
        
        @Override
        public long getTotal() {
            // Any positive value is returned as-is, so later changes to parts or processedFile are
            // not reflected in the total.
            if(totalSize > 0){
                return totalSize;
            }
            if(parts == null || parts.length <= 0){
                FileInputStream stream = null;
                try {
                    // Without parts, the size comes from the channel of the effective file. A null
                    // or unreadable file leaves 0, so the next call tries again.
                    stream = new FileInputStream(getEffectiveFile());
                    totalSize = stream.getChannel().size();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally{
                    if(stream != null){
                        try {
                            stream.close();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            } else {
                // Adds the sizes of non-null parts, e.g. parts of 100 and 50 plus one null give
                // 150.
                for(UploadPart part:parts){
                    if(part != null){
                        totalSize += part.getSize();
                    }
                }
            }
            return totalSize;
        }

        @Override
        public long getCurrent() {
            return currentSize;
        }
        
        /**
         * Recomputed on every call, unlike getTotal; e.g. parts of 100 with status 2 and 50 with
         * status 1 give 100.
         */
        public final long getSuccessPartsSize(){
            long size = 0;
            if(parts != null && parts.length > 0){
                for(UploadPart part:parts){
                    // 状态2表示分片已上传成功
                    if(part != null && part.getStatus() == 2){
                        size += part.getSize();
                    }
                }
            }
            return size;
        }
        
        public final void setImageDimension(int[] imageDimension) {
            this.imageDimension = imageDimension;
        }

        @Override
        public int[] getImageDimension() {
            return imageDimension;
        }
	}
	
	public final class DefaultUploadTask extends BaseUploadTask{
	    
	    /**
	     * Shared by both constructors, so every task starts in INTERRUPT with a fresh id from
	     * BitmapCompressor.generateId and the current time.
	     */
	    private void initDefaults(){
		    state           = Constants.UploadState.INTERRUPT;
		    taskId          = BitmapCompressor.generateId();
            startTime       = System.currentTimeMillis();
        }
	    
	    public DefaultUploadTask(File file) {
	        sourceFile = file;
	        initDefaults();
        }
	    
	    public DefaultUploadTask(String filePath) {
            // A null or empty path leaves sourceFile null, so getFile returns null and getTotal
            // stays 0.
            if (!TextUtils.isEmpty(filePath)) {
                sourceFile = new File(filePath);
            }
            initDefaults();
        }
	    
	    public final void setParts(String parts){
            // Replaces any existing parts with those parsed from the string form.
            this.parts = UploadPartParser.parse(parts);
        }
	    
	    public final void setProcessor(OpsManager opsManager,OpsListener opsCallback,TaskCallback taskCallback){
	          // Each call builds a new TaskProcessor over this task, replacing any previous one.
	          processor = new TaskProcessor(this, opsManager, opsCallback, taskCallback);
	    }
	    
	    public final static DefaultUploadTask createTask(File file,UploadOptions options,
	            OpsManager opsManager,OpsListener opsCallback,TaskCallback taskCallback){
	        // Options are set before the processor is built, and the same TaskCallback goes both
	        // to the processor and to the task's own callback field.
	        DefaultUploadTask task = new DefaultUploadTask(file);
	        task.setOptions(options);
	        task.setProcessor(opsManager, opsCallback, taskCallback);
	        task.setCallback(taskCallback);
	        return task;
	    }
	}

}
