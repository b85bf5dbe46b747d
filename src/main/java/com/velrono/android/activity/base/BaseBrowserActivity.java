package com.velrono.android.activity.base;

import com.velrono.android.browser.BaseBrowserFragment;

/**
 * 承载 BaseBrowserFragment 的页面，网页标题变化时由 onTitleChanged 通知
 */
public abstract class BaseBrowserActivity extends BaseSherlockActivity implements
		BaseBrowserFragment.IFragmentListener {

}
