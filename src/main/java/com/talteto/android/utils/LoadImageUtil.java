/*
 * Shared display options and thin wrappers over the image loader singleton. The option sets differ
 * in placeholder images, bitmap config and displayer. The bitmap-only loads use the no-placeholder
 * options and report through a one-method listener that fires only with a non-null bitmap.
 */
package com.talteto.android.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.talteto.android.lib.R;

/**
 * 网络图片加载（universal-image-loader，BudouApplication中初始化）
 */
public class LoadImageUtil {

    /** 商品、品牌大图：加载中和失败时显示默认图 */
    public static DisplayImageOptions brandItemOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.loading_leftlogo).showImageForEmptyUri(R.drawable.loading_leftlogo)
            .showImageOnFail(R.drawable.loading_leftlogo).cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /** 不显示默认图 */
    public static DisplayImageOptions noIconOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    /** 头像：圆形 */
    public static DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).displayer(new CircleBitmapDisplayer()).build();

    /** 品牌logo、分类图标：保留透明 */
    public static DisplayImageOptions brandLogoOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();

    /**
     * Has no failure method, so a caller waiting on it gets no signal when loading fails.
     */
    public interface BitmapLoadingListener {
        void onLoadingComplete(Bitmap bitmap);
    }

    public static void loadUrlImage(String url, ImageView imageView, DisplayImageOptions options) {
        // Caching comes from the passed options. A null or empty URL is handled by the loader
        // according to those options, which for brandItemOptions means showing the default image.
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /** 加载成功后回调（主线程），失败不回调 */
    public static void loadImageBitmap(String url, BitmapLoadingListener listener) {
        ImageLoader.getInstance().loadImage(url, noIconOptions, wrap(listener));
    }

    /** 按width x height缩小加载 */
    public static void loadImageBitmap(String url, int width, int height, BitmapLoadingListener listener) {
        // ImageSize is the target the loader decodes toward, which limits memory use for large
        // images.
        ImageLoader.getInstance().loadImage(url, new ImageSize(width, height), noIconOptions, wrap(listener));
    }

    private static SimpleImageLoadingListener wrap(final BitmapLoadingListener listener) {
        // Overrides only completion. SimpleImageLoadingListener leaves the other events empty, so
        // failure and cancel are dropped.
        return new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    listener.onLoadingComplete(loadedImage);
                }
            }
        };
    }
}
