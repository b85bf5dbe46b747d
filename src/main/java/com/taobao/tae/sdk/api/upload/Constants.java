/*
 * Holds the constants shared by the upload code: the task state enum, the action and key names
 * grouped under Intent, and the error message texts grouped under Error. UploadState.valueOf(int)
 * turns a stored ordinal back into its state, so a state can be kept as a plain int.
 */
package com.taobao.tae.sdk.api.upload;

public final class Constants {
    public enum UploadState {
        //上传失败
        FAIL,
        //上传成功
        SUCCESS,
        //上传已经取消
        CANCEL,
        //正在上传
        UPLOADING,
        //上传中断 尚未开始
        INTERRUPT,
        //暂停
        PAUSE;

        /**
         * Looks the ordinal up in declaration order and returns null when it is out of range, e.g.
         * 1 gives SUCCESS and 6 or -1 give null; reordering the constants changes what stored
         * ordinals mean.
         */
        public static UploadState valueOf(int ordinal) {
            return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : null;
        }
    }

    public final class Intent{
        
        /**
         * The remaining fields name the task id, state, current and total progress, failure
         * message, file path, result URI and image dimension values that go with this action.
         */
        public static final String ACTION           = "com.taobao.tae.action.UPLOAD_STATE_CHANGE";

        
        public static final String TASKID      = "taskId";

        
        public static final String STATE       = "uploadState";

        
        public static final String CURRENT     = "uploadCurrent";

        
        public static final String TOTAL       = "uploadTotal";

        
        public static final String FAIL_MESSAGE = "failMessage";

        public static final String FILE_PATH = "filePath";

        public static final String RESULT_URI = "resultUri";

        public static final String IMAGE_DIMENSION = "imageDimension";
    }
    
    public final class Error {
    	
        /**
         * Leading spaces and trailing colons belong to the strings, so any text joined to them
         * keeps that spacing.
         */
        public static final String INIT_CONFIG_WITH_NULL  = "configuration can not be initialized with null";
        
        public static final String INIT_CONTEXT_WITH_NULL = " context can not be initialized with null";
        
        public static final String NOT_INIT               = "upload must be init with configuration before using";

        public static final String SID_GETERROR           = "get TAE SID failure";
        
        public static final String OPTIONS_ALIAS_EMPTY   = " options alias cannot be empty";
        
        public static final String OPTIONS_DIR_EMPTY      = " options dir cannot be empty";
        
        public static final String FILE_TYPE_ERROE        = "  file type is error";
        
        public static final String FILE_TYPE_NOT_SUPPORT  = " is not supported file types";
        
        public static final String FILE_IMAGE_TOOLARGE    = "  maximum image size is 5M";
        
        public static final String FILE_PATH_EMPTY        = "  file path is empty";
        
        public static final String FILE_BLANK             = "file is not exists or is not file or is empty:";
        
        public static final String FILE_CHANGE            = "file contents are changed please re-upload : ";

        public static final String UPLOD_EFFECTIVE_TIME   = " maximum effective time of 7 days";
    }
}
