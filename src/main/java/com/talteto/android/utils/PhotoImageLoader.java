/*
 * Decodes a local image file, downsampled toward a requested size.
 */
package com.talteto.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 本地图片的缩略解码
 */
public class PhotoImageLoader {

    /**
     * 按不小于reqWidth x reqHeight的最大2的幂缩小解码，文件不可读时返回null
     */
    public static Bitmap decodeThumbBitmapForFile(String path, int reqWidth, int reqHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while the halved image would still cover the request. For example, a
        // 4000x3000 file requested at 1000x1000 stops at sample 2, since 3000/4 falls below 1000.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
