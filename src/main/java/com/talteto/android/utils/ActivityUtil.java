/*
 * Static registry of open activities, used to unwind navigation back to the main screen. Each
 * back2 method finishes every registered non-main activity and then asks the live main activity to
 * switch tab. clear2Say instead keeps both the main activity and the newest entry.
 */
package com.talteto.android.utils;

import android.app.Activity;

import com.velrono.android.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开着的页面（BaseStackActivity创建时加入、销毁时移除），栈底为主页MainActivity
 */
public class ActivityUtil {
    public static List<Activity> mAppsList = new ArrayList<Activity>();

    /** 主页是否已打开 */
    public static boolean homeExists() {
        return getMain() != null;
    }

    /** 关闭主页之上的所有页面 */
    public static void back2Main() {
        // Loops over a copy so the shared list can change while activities finish.
        for (Activity a : new ArrayList<Activity>(mAppsList)) {
            if (!(a instanceof MainActivity)) {
                a.finish();
            }
        }
    }

    /** 回到主页的首页tab */
    public static void back2Home() {
        back2Main();
        MainActivity main = getMain();
        if (main != null) {
            main.gotoHome();
        }
    }

    /** 发布完成：回到主页的说说tab，并显示上传中的条目 */
    public static void back2Say() {
        back2Main();
        MainActivity main = getMain();
        if (main != null) {
            main.gotoSayRelease();
        }
    }

    /** 发布流程中：关闭主页和当前页面之间的页面（相册、裁剪、标签、之前的发布页） */
    public static void clear2Say() {
        if (mAppsList.isEmpty()) {
            return;
        }
        // The last-added entry counts as the current page and is not finished.
        Activity top = mAppsList.get(mAppsList.size() - 1);
        for (Activity a : new ArrayList<Activity>(mAppsList)) {
            if (a != top && !(a instanceof MainActivity)) {
                a.finish();
            }
        }
    }

    private static MainActivity getMain() {
        for (Activity a : mAppsList) {
            // Skips a main activity that is already finishing, so homeExists reports false while
            // it closes.
            if (a instanceof MainActivity && !a.isFinishing()) {
                return (MainActivity) a;
            }
        }
        return null;
    }
}
