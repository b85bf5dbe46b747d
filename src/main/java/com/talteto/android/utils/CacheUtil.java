/*
 * Holds one shared disk cache in a static field, null until something assigns it.
 */
package com.talteto.android.utils;

import com.velrono.android.application.ACache;

/**
 * 全局的磁盘缓存，BudouApplication启动时创建
 */
public class CacheUtil {
    public static ACache mCache;
}
