/*
 * ViewPager that lets a nested ViewPager keep horizontal drags until that inner pager reaches its
 * first or last page; only then does this outer pager apply its normal check.
 */
package com.talteto.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义ViewPager，用来解决嵌套ViewPager的滑动冲突
 *
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    /** 
     * 内层ViewPager未滑到边界时由内层处理滑动，到达边界后才交给外层
     */

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// Returning true means the child can scroll, so this pager does not take the drag. An
		// inner pager with 3 pages at index 2 and dx < 0 goes to the default check; at index 1 it
		// returns true.
		if (v != this && v instanceof ViewPager) {
			ViewPager innerviewpager = (ViewPager) v;
			if (null != innerviewpager.getAdapter()) {
				int index = innerviewpager.getCurrentItem();
				if ((index == 0 && dx > 0) || (index == innerviewpager.getAdapter().getCount()-1 && dx < 0)) {
					return super.canScroll(v, checkV, dx, x, y);
				}
			}
			return true;
		}
	    return super.canScroll(v, checkV, dx, x, y);
	}
	  
	 
}
