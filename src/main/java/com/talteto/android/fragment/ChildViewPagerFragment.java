/*
 * Two-tab pager holding a ChooseFragment and a SayFragment, with a sliding tab strip and an image
 * button that starts a new post. initViews builds the adapter, whose constructor also creates both
 * child fragments and sets mSayFrag, then wires the button and finally configures the tab strip
 * and links it to the pager. The button does nothing unless SayFragment allows a release.
 * Otherwise it sends users who are not logged in to the login screen, sends users whose
 * mama_status is not "1" to the apply flow, and opens the photo album for everyone else.
 * setRelease uses mPager and mSayFrag, so it must only be called after initViews.
 */
package com.talteto.android.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talteto.android.activity.ApplyForDarenActivity;
import com.talteto.android.activity.PhotoAlbumActivity;
import com.talteto.android.utils.BuLog;
import com.talteto.android.utils.BuUtil;
import com.talteto.android.utils.ReleaseUtil;
import com.talteto.view.widget.SlidingTabLayout;
import com.bellara.android.apps.R;
import com.velrono.android.activity.BudouLoginActivity;
import com.velrono.android.application.BudouApplication;
import com.velrono.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ChildViewPagerFragment extends BudouFragment {

	private ViewPager mPager = null;
	private FragmentAdapter mAdapter = null;
	private SlidingTabLayout mTabLayout;
	/**
	 * Filled by FragmentAdapter's constructor: position 0 holds the ChooseFragment and position 1
	 * the SayFragment.
	 */
	private List<BudouFragment> mFragmentList = new ArrayList<BudouFragment>();
	private SayFragment mSayFrag;

	public ChildViewPagerFragment() {
		mLayoutId = R.layout.fragment_childviewpager;
	}

	@Override
	public void initViews() {

		mAdapter = new FragmentAdapter(getChildFragmentManager());
		mPager = (ViewPager) mRootView.findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);

		View img = mRootView.findViewById(R.id.img);

		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSayFrag.canRelease()) {
					if (!Utils.isUserOAuthValid()) {
						Intent intent = new Intent(mActivity, BudouLoginActivity.class);
						startActivity(intent);
					} else {
						
						BuLog.d("BudouApplication.userAuthdata.mama_status  === "+BudouApplication.userAuthdata.mama_status +" , "+BudouApplication.userAuthdata.mama_id);
						

						// Users without mama_status "1" are not sent to the photo album. If their
						// mama_id is empty or "0" they get a dialog whose right button opens the
						// application screen; otherwise they go straight to that screen with their
						// mama_id and daren_infostate 1.
						if (!"1".equals(BudouApplication.userAuthdata.mama_status)) {
							if(TextUtils.isEmpty(BudouApplication.userAuthdata.mama_id)||"0".equals(BudouApplication.userAuthdata.mama_id)){										
								BuUtil.showStandDialog(mActivity, R.string.rels_req_left, R.string.rels_req_right, 
										R.string.rels_req_daren,new View.OnClickListener() {
											public void onClick(View v) {
												// Only the right button starts the application
												// screen; other buttons start nothing here.
												if (v.getId() == com.talteto.android.lib.R.id.rl_right_button) {
													Intent mIntent = new Intent(mActivity, ApplyForDarenActivity.class);
													startActivity(mIntent);
												}
											}
										});
								return;
							}

							Intent it = new Intent(mActivity,ApplyForDarenActivity.class);
							it.putExtra("daren_infostate", 1);
							it.putExtra("daren_mama_id", BudouApplication.userAuthdata.mama_id);
							startActivity(it);
							
							
						} else {
							// SayFragment's release UI and ReleaseUtil are reset before the photo
							// album opens for a new post.
							mSayFrag.resumeReleaseUI();
							ReleaseUtil.destroy();
							Intent it = new Intent(mActivity, PhotoAlbumActivity.class);
							startActivity(it);
						}
					}
				}
			}
		});

		initTabLayout();
	}

	void initTabLayout() {
		mTabLayout = (SlidingTabLayout) mRootView.findViewById(R.id.indicator);
		mTabLayout.setCustomTabView(R.layout.tab_text, R.id.txt);

		mTabLayout.getSlidingTabStrip().setImgTxtId(-1, -1, R.id.txt);
		mTabLayout.getSlidingTabStrip().setIsPaintLine(true);
		mTabLayout.getSlidingTabStrip().setDefaultTxtColor(
				getResources().getColor(R.color.clr_666));

		mTabLayout.setIsSmoothChange(true);
		mTabLayout.setOnCeateTabViewImpl(new SlidingTabLayout.OnCeateTabView() {
			@Override
			public void onCreateTabView(View v, int position) {
				// Position 0 gets the first label and every other position the second, so each of
				// the two pages has its own label.
				if (position == 0) {
					((TextView) v.findViewById(R.id.txt)).setText("精选");
				} else {
					((TextView) v.findViewById(R.id.txt)).setText("说说");
				}
			}
		});

		mTabLayout
				.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
					// Every tab uses the same indicator color.
					public int getIndicatorColor(int position) {
						return getResources().getColor(
								R.color.color_purple);
					}
				});

		mTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mTabLayout.setViewPager(mPager);
	}

	private class FragmentAdapter extends FragmentPagerAdapter {
		public FragmentAdapter(FragmentManager fm) {
			super(fm);
			mFragmentList.add(new ChooseFragment());
			mSayFrag = new SayFragment();
			mFragmentList.add(mSayFrag);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}

		@Override
		public int getCount() {
			// Fixed at 2, matching the two fragments the constructor adds.
			return 2;
		}
	}

	/**
	 * Moves the pager to the SayFragment page, then adds a release item there.
	 */
	public void setRelease() {
		mPager.setCurrentItem(1);
		mSayFrag.addRealeaseItem();
	}
}
