/*
 * Frame layout that lets a pull-to-refresh parent pull down only when a linked ListView sits at
 * its very top; pulling up is always refused.
 */
package com.talteto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.talteto.view.widget.Pullable;

public class PullableFrameLayout extends FrameLayout implements Pullable {

    private ListView mChildList;

    public void setChildList(ListView childList) {
        this.mChildList = childList;
    }

    public PullableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        // False until setChildList is called or while the list is empty. Otherwise it needs the
        // first row visible with its top edge at or below the list's top.
        return mChildList != null && mChildList.getCount() != 0
                && (mChildList.getFirstVisiblePosition() == 0
                && mChildList.getChildAt(0) != null
                && mChildList.getChildAt(0).getTop() >= 0 );
    }

    @Override
    public boolean canPullUp() {
        return false;
    }
}
