/*
 * Base for fragments that cache one inflated root view and put their setup in initViews, which
 * runs at a lifecycle point chosen by mLoadStatus. LOAD_BYONCREATED runs it from onActivityCreated
 * and LOAD_BYONRESUME from every onResume. A fragment left at 0 is moved to 1 and loaded once on
 * its next onResume, after which its status becomes 2. Subclasses set mLayoutId in their
 * constructors, before onCreateView inflates it.
 */
package com.talteto.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellara.android.apps.R;
import com.velrono.android.activity.base.BaseFragment;

public abstract class BudouFragment extends BaseFragment {

	/**
	 * use to load by onClick
	 */
	public static final int LOAD_BYCLICK = 5;

	/**
	 * use to load by onCreated
	 */
	public static final int LOAD_BYONCREATED = 6;

	/**
	 * use to load by onResume
	 */
	public static final int LOAD_BYONRESUME = 7;

	/**
	 * 0 means no mode is chosen, 1 a pending one-time load and 2 that this load is done; 5, 6 and
	 * 7 are the modes above. None of the lifecycle methods here call initViews for LOAD_BYCLICK.
	 */
	protected int mLoadStatus;

	protected Activity mActivity;
	protected View mRootView;
	protected int mLayoutId = R.layout.fragment_refresh;

	public void setLoadByClick() {
		mLoadStatus = LOAD_BYCLICK;
	}

	public void setLoadByOncreated() {
		mLoadStatus = LOAD_BYONCREATED;
	}

	public void setLoadByOnResume() {
		mLoadStatus = LOAD_BYONRESUME;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cached root view must leave its old parent before it can be returned for a new
		// container.
		if (mRootView != null) {
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (parent != null) parent.removeView(mRootView);
		} else {
			mRootView = inflater.inflate(mLayoutId, container, false);
			mActivity = getActivity();
			// Uses the inflater's context when getActivity returns null.
			if (mActivity == null) {
				mActivity = (Activity) inflater.getContext();
			}
		}
		return mRootView;
	}

	public void refreshViews() {
	}

	public abstract void initViews();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// A fragment with no mode (status 0) loads once on its first onResume.
		if (mLoadStatus == 0) mLoadStatus = 1;
		super.onActivityCreated(savedInstanceState);
		if (mLoadStatus == LOAD_BYONCREATED) {
			initViews();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// first time visible without an explicit load mode: load on next resume
		if (isVisibleToUser && mLoadStatus == 0)
			mLoadStatus = 1;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Status 1 becomes 2 before initViews runs, so the one-time load never repeats.
		if (mLoadStatus == 1) {
			mLoadStatus = 2;
			initViews();
		} else if (mLoadStatus == LOAD_BYONRESUME) {
			initViews();
		}
	}
}
