package com.velrono.android.loader;

/**
 * 数据加载处理器的标记接口（图片处理器见 IBitmapHandler）
 */
public interface IDataHandler {
}
