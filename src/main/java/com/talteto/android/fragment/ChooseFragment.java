/*
 * List page for the curated tab, inflated from frag_say_choose. initViews runs RefreshFragment's
 * setup first, then adds a header view to the list and passes the list, pull layout, loading GIF,
 * header and up-arrow view to a new ChoosePageListView.
 */
package com.talteto.android.fragment;

import android.view.View;

import com.talteto.view.ChoosePageListView;
import com.talteto.view.GifView;
import com.bellara.android.apps.R;

public class ChooseFragment extends RefreshFragment {

	public ChooseFragment() {
		mLayoutId = R.layout.frag_say_choose;
	}
	
	@Override
	public void initViews() {
		super.initViews();
		
		mHeadView = View.inflate(mActivity, R.layout.choose_head, null);
		mListView.addHeaderView(mHeadView);
		
		new ChoosePageListView(mActivity, mListView, mPullLayout,
				(GifView) mRootView.findViewById(R.id.load_gif), mHeadView)
				.setUpArrow(mRootView.findViewById(R.id.up_arrow));
	}
}
