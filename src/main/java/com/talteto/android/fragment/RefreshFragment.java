package com.talteto.android.fragment;

import android.view.View;
import android.widget.ListView;

import com.talteto.android.utils.BuUtil;
import com.talteto.view.widget.PullToRefreshLayout;
import com.talteto.view.widget.PullableFrameLayout;
import com.bellara.android.apps.R;

/**
 * Subclass layouts must contain refresh_view, pull_layout and scroll_view. Subclasses call
 * super.initViews first, because they use mListView and mPullLayout.
 */
public class RefreshFragment extends BudouFragment {

    protected PullToRefreshLayout mPullLayout;

    protected PullableFrameLayout mPullParent;

    protected View mHeadView;

    protected ListView mListView;

    @Override
    public void initViews() {

        mPullLayout = (PullToRefreshLayout) mRootView.findViewById(R.id.refresh_view);

        // 11 dp, converted to pixels for the screen density.
        mPullLayout.setPullView(mRootView.findViewById(R.id.pull_gif), BuUtil.dip2px(11));

        mPullParent = (PullableFrameLayout) mRootView.findViewById(R.id.pull_layout);

        mListView = (ListView) mRootView.findViewById(R.id.scroll_view);
        
        // mListView must be looked up before this call.
        mPullParent.setChildList(mListView);
    }
}
