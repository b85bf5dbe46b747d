/*
 * Shrinks an image before upload. It decodes the task's file downsampled toward the configured
 * width and height, then recompresses it into the temp directory under the task id. It returns
 * null if decoding yields no bitmap or anything throws.
 */
package com.taobao.tae.sdk.api.upload.process;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import com.taobao.tae.sdk.api.upload.UploadConfiguration;
import com.taobao.tae.sdk.api.upload.UploadTask;
import com.taobao.tae.sdk.api.upload.utils.BitmapCompressor;
import com.taobao.tae.sdk.api.upload.utils.BitmapUtils;
import com.taobao.tae.sdk.api.upload.utils.UploadLogger;

import java.io.File;

/**
 * 
 * 图片类型文件压缩处理
 * 
 */
public final class ImageProcessor extends BaseProcessor {

    private static final String TAG = ImageProcessor.class.getSimpleName();

    private int mWidth;
    private int mHeight;
    private int mCompress;

    public ImageProcessor() {
    }

    public ImageProcessor(int width, int height, int compress) {

        mWidth = width;
        mHeight = height;
        mCompress = compress;
    }

    /**
     * A quality of zero or less, including the no-argument constructor's default, is replaced by
     * 70 and stored for later calls.
     */
    private int getCompress(File file) {

        if (mCompress <= 0) {
            mCompress = 70;
        }
        return mCompress;
    }

    @Override
    public final File process(UploadTask uploadTask) {
        // currentThreadTimeMillis counts this thread's CPU time, not wall time, so the logged
        // duration excludes any time spent waiting.
        long startTime = SystemClock.currentThreadTimeMillis();

        File file = null;

        try {

            // 按比例压缩图片大小
            Bitmap sampledBitmap = BitmapUtils
                    .decodeSampledBitmap(uploadTask.getFile().getAbsolutePath(), mWidth, mHeight);

            if (sampledBitmap != null) {
                // 压缩图片 并创建文件
                file = BitmapCompressor.compressToFile(sampledBitmap, getCompress(uploadTask.getFile()),
                        UploadConfiguration.getTmpDirPath(), uploadTask.getTaskId());

            }

        } catch (Exception e) {
            Log.e(TAG,
                    "Exception--:" + "process(UploadFile file):" + e.toString());
        }
        if (file != null) {
            // For example, a 2048 KB original compressed to 512 KB gives a ratio of 0.25; the
            // logged sizes are whole kilobytes from integer division.
            float ratio = (float) file.length() / uploadTask.getFile().length();

            UploadLogger.log(
                    TAG, "olderSize:" + uploadTask.getFile().length() / 1024 + "kb  newSize:"
                            + file.length() / 1024 + "kb  " + ratio);
        }
        UploadLogger.log(
                TAG, "time:" + (SystemClock.currentThreadTimeMillis() - startTime));
        return file;
    }
}
