/*
 * Adds a one-argument d that logs under a fixed tag through the inherited d(tag, msg).
 */
package com.talteto.android.utils;

import com.velrono.android.util.VelronoLog;

/**
 * 日志，d(tag, msg)等沿用VelronoLog
 */
public class BuLog extends VelronoLog {

    private static final String TAG = "budou";

    public static void d(String msg) {
        d(TAG, msg);
    }
}
