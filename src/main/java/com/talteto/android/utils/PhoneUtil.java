/*
 * Screen metrics cached in static fields, plus small layout helpers. Passing an activity to
 * getScreenWidth refreshes both cached sizes. The null-activity and height paths fall back to
 * system resources only when nothing is cached yet.
 */
package com.talteto.android.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸等
 */
public class PhoneUtil {
    private static int mScreenWidth;
    private static int mScreenHeight;

    /**
     * 屏幕宽度（像素），activity为null时返回记下的值
     */
    public static int getScreenWidth(Activity activity) {
        if (activity != null) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            mScreenWidth = dm.widthPixels;
            mScreenHeight = dm.heightPixels;
        } else if (mScreenWidth == 0) {
            mScreenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        }
        return mScreenWidth;
    }

    public static int getScreenHeight() {
        if (mScreenHeight == 0) {
            mScreenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        }
        return mScreenHeight;
    }

    /**
     * 两个矩形（左、上、宽、高）是否相交
     */
    public static boolean checkRectCollsion(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Uses strict comparisons, so rectangles that only share an edge do not count. For
        // example, x1=0, w1=10 and x2=10 do not intersect.
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }

    /** 把fragment放进containerId */
    public static void changeFragment(FragmentActivity activity, Fragment fragment, int containerId) {
        activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }
}
