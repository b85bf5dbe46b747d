/*
 * Keeps a row of equal-width tabs in step with a ViewPager. setViewPager builds one tab per
 * adapter page and installs an inner listener on the pager. That listener sends page scrolls to
 * the strip for the drawn transition, scrolls this view to the tab, and passes every callback on
 * to the listener given through setOnPageChangeListener. Clicks go the other way: the tab's index
 * is found and that page is selected. setCustomTabView and setOnCeateTabViewImpl only affect tabs
 * built by setViewPager, so they must come first.
 */
package com.talteto.view.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与 ViewPager 联动的标签栏：每页一个标签（可用自定义布局），标签平分宽度，
 * 翻页时由 SlidingTabStrip 绘制颜色/图片/下划线的渐变
 */
public class SlidingTabLayout extends HorizontalScrollView {

	public interface TabColorizer {
		/**
		 * @return 第 position 个标签选中时的颜色
		 */
		int getIndicatorColor(int position);
	}

	/**
	 * 每个标签 View 创建后回调，可在这里设置标签内容
	 */
	public interface OnCeateTabView {
		void onCreateTabView(View tab, int position);
	}

	private int mTabViewLayoutId;
	private int mTabViewTextViewId;
	/**
	 * true：点击标签平滑滚动到该页，停下时也按渐变方式绘制（带下划线）；
	 * false：点击直接跳页，停下时各标签直接定格为选中/未选中状态
	 */
	private boolean mIsSmoothChange;

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
	private OnCeateTabView mOnCeateTabView;

	private final SlidingTabStrip mTabStrip;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHorizontalScrollBarEnabled(false);
		// 让标签条撑满宽度，标签才能平分
		setFillViewport(true);

		mTabStrip = new SlidingTabStrip(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public SlidingTabStrip getSlidingTabStrip() {
		return mTabStrip;
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		mTabStrip.setCustomTabColorizer(tabColorizer);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mViewPagerPageChangeListener = listener;
	}

	public void setOnCeateTabViewImpl(OnCeateTabView impl) {
		mOnCeateTabView = impl;
	}

	public void setIsSmoothChange(boolean isSmooth) {
		mIsSmoothChange = isSmooth;
	}

	/**
	 * @param layoutResId 标签布局
	 * @param textViewId 标签布局里显示标题的 TextView
	 */
	public void setCustomTabView(int layoutResId, int textViewId) {
		mTabViewLayoutId = layoutResId;
		mTabViewTextViewId = textViewId;
	}

	public void setViewPager(ViewPager viewPager) {
		// Clearing first lets a second call rebuild the tabs for a new pager; a null pager leaves
		// the strip empty.
		mTabStrip.removeAllViews();

		mViewPager = viewPager;
		if (viewPager != null) {
			// This replaces any listener already on the pager, which is why outside listeners go
			// through setOnPageChangeListener.
			viewPager.setOnPageChangeListener(new InternalViewPagerListener());
			populateTabStrip();
		}
	}

	private TextView createDefaultTabView(Context context) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);
		return textView;
	}

	private void populateTabStrip() {
		// The pager needs an adapter before setViewPager, since the adapter's count sets the
		// number of tabs.
		final PagerAdapter adapter = mViewPager.getAdapter();
		final OnClickListener tabClickListener = new TabClickListener();

		for (int i = 0; i < adapter.getCount(); i++) {
			View tabView = null;
			TextView tabTitleView = null;

			// A custom layout is inflated without being attached, and its title TextView is looked
			// up by id; without one, the default bold TextView is used.
			if (mTabViewLayoutId != 0) {
				tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
				tabTitleView = (TextView) tabView.findViewById(mTabViewTextViewId);
			}
			if (tabView == null) {
				tabView = createDefaultTabView(getContext());
			}
			// A custom layout whose root is itself a TextView still gets its title when the id
			// lookup finds nothing.
			if (tabTitleView == null && TextView.class.isInstance(tabView)) {
				tabTitleView = (TextView) tabView;
			}
			if (tabTitleView != null) {
				CharSequence title = adapter.getPageTitle(i);
				tabTitleView.setText(title);
			}
			if (mOnCeateTabView != null) {
				// Runs after the title is set, so the callback can override it or fill other parts
				// of the tab.
				mOnCeateTabView.onCreateTabView(tabView, i);
			}

			tabView.setOnClickListener(tabClickListener);
			// 标签平分宽度
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
			mTabStrip.addView(tabView, lp);
		}
		// Draws the initial selection for the pager's current page with zero offset.
		mTabStrip.onViewPagerPageChanged(mViewPager.getCurrentItem(), 0f, !mIsSmoothChange);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mViewPager != null) {
			// Brings the current page's tab into view on attach, since the pager may already be
			// past its first page.
			scrollToTab(mViewPager.getCurrentItem(), 0);
		}
	}

	private void scrollToTab(int tabIndex, int positionOffset) {
		final int tabStripChildCount = mTabStrip.getChildCount();
		if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
			return;
		}
		View selectedChild = mTabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			int targetScrollX = selectedChild.getLeft() + positionOffset;
			// Puts the tab's left edge plus the offset at the scroll origin: a 200 px tab at page
			// offset 0.25 scrolls 50 px past that tab's left edge.
			scrollTo(targetScrollX, 0);
		}
	}

	private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
		private int mScrollState;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			int tabStripChildCount = mTabStrip.getChildCount();
			if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
				return;
			}
			// 滑动中：渐变颜色、图片和下划线；直接跳页（停着时偏移为 0）按停下处理
			boolean settled = mScrollState == ViewPager.SCROLL_STATE_IDLE && positionOffset == 0;
			mTabStrip.onViewPagerPageChanged(position, positionOffset, settled && !mIsSmoothChange);

			View selectedTitle = mTabStrip.getChildAt(position);
			int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
			scrollToTab(position, extraOffset);

			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Stored for onPageScrolled and onPageSelected, which behave differently while a drag
			// or settle is in progress.
			mScrollState = state;
			// 停下来时按当前页重画
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				mTabStrip.onViewPagerPageChanged(mViewPager.getCurrentItem(), 0f, !mIsSmoothChange);
			}
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// During a drag or settle, onPageScrolled already updates the strip; only a selection
			// made while idle needs this direct update.
			if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
				mTabStrip.onViewPagerPageChanged(position, 0f, !mIsSmoothChange);
				scrollToTab(position, 0);
			}
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageSelected(position);
			}
		}
	}

	private class TabClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < mTabStrip.getChildCount(); i++) {
				if (v == mTabStrip.getChildAt(i)) {
					// Comparing by identity against the strip's children finds the tab's page; the
					// smooth flag chooses animated or immediate paging.
					mViewPager.setCurrentItem(i, mIsSmoothChange);
					return;
				}
			}
		}
	}
}
