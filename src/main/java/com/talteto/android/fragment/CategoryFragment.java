/*
 * Hosts two pages in its content area and switches between them with a pair of title images: the
 * brand library and a browser page opened on the configured product link. Each child fragment is
 * created once and reused, and every switch replaces the content through the child fragment
 * manager. The base class's default mode applies, so initViews runs once, on the first resume, and
 * shows the brand library.
 */
package com.talteto.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.talteto.android.utils.BuUtil;
import com.bellara.android.apps.R;
import com.velrono.android.application.BudouApplication;
import com.velrono.android.browser.CustomBrowserFragment;

public class CategoryFragment extends BudouFragment {

	public CategoryFragment() {
		// Set here so that the base onCreateView inflates this layout.
		mLayoutId = R.layout.acty_brandlib;
	}

	private BrandLibFragment mBrandLibFrag;
	private CustomBrowserFragment mFragment;
	/**
	 * True while the brand library is shown; each click handler acts only when it switches sides,
	 * so a repeated click on the current side does nothing.
	 */
	private boolean mIsLeft = true;

	@Override
	public void initViews() {

		final ImageView left = (ImageView) mRootView.findViewById(R.id.tit_left);
		final ImageView right = (ImageView) mRootView
				.findViewById(R.id.tit_right);

		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mIsLeft) {
					left.setImageResource(R.drawable.switch_left_click);
					right.setImageResource(R.drawable.switch_right);
					mIsLeft = true;
					changeFragment(mBrandLibFrag);
				}
			}
		});

		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIsLeft) {
					// Hides any keyboard the brand search opened before that page is left.
					BuUtil.hideKeyboard(mActivity);
					left.setImageResource(R.drawable.switch_left);
					right.setImageResource(R.drawable.switch_right_click);
					mIsLeft = false;
					// The browser fragment and its "url" argument are created on first use only.
					if (mFragment == null) {
						mFragment = new CustomBrowserFragment();
						Bundle bundle = new Bundle();
						bundle.putString("url",
								BudouApplication.getAppInstance()
										.getConfigModel().PRODUCT_LINK);
						mFragment.setArguments(bundle);
					}
					changeFragment(mFragment);
				}
			}
		});

		if (null == mBrandLibFrag) {
			mBrandLibFrag = new BrandLibFragment();
		}
		changeFragment(mBrandLibFrag);
	}

	/**
	 * Replaces whatever is in the content container and records the transaction on the back stack.
	 */
	void changeFragment(Fragment frag) {
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		transaction.replace(com.talteto.android.lib.R.id.content, frag);
		transaction.addToBackStack(null);
		transaction.commit();
	}
}
