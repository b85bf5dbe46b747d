/*
 * Supplies activity classes through IGetActivityClass. The main-tab and user-guide lookups both
 * resolve to the same main activity class.
 */
package com.talteto.android.utils;

import com.velrono.android.activity.MainActivity;
import com.velrono.android.util.IGetActivityClass;

/**
 * 本版本的主页：闪屏之后和返回主页都进入MainActivity
 */
public class GetActivityClass implements IGetActivityClass {

    @Override
    public Class<?> getMainTabActivity() {
        return MainActivity.class;
    }

    @Override
    public Class<?> getViewUserGuide() {
        return MainActivity.class;
    }
}
