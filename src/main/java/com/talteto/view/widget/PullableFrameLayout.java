/*
 * FrameLayout that allows a pull down only while its ListView is scrolled to the top, and never
 * allows a pull up.
 */
package com.talteto.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullableFrameLayout extends FrameLayout implements
		Pullable {

	public void setChildList(ListView childList) {
		mChildList = childList;
	}

	private ListView mChildList;

	public PullableFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		// With no list set through setChildList, or an empty list, pull down is refused.
		if (mChildList == null || mChildList.getCount() == 0) {
			return false;
		} else if (mChildList.getFirstVisiblePosition() == 0
				&& mChildList.getChildAt(0) != null
				&& mChildList.getChildAt(0).getTop() >= 0) {
			// 滑到顶部了
			return true;
		} else
			return false;
	}

	@Override
	public boolean canPullUp() {
		return false;
	}

}
