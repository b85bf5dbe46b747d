/*
 * Contract that turns an upload task into the file actually uploaded.
 */
package com.taobao.tae.sdk.api.upload.process;

import com.taobao.tae.sdk.api.upload.UploadTask;

import java.io.File;

public interface FileProcessor {
    public File process(UploadTask task);

}
