/*
 * Lets a pull-to-refresh container pull this list down only when it has rows and the first row's
 * top is at or below the list's top edge; pulling up is always refused.
 */
package com.talteto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.talteto.view.widget.Pullable;

public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        if (getCount() == 0) {

            return false;
        } else if (getFirstVisiblePosition() == 0 && getChildAt(0) != null && getChildAt(0).getTop() >= 0) {

            return true;
        } else
            return false;
    }

    @Override
    public boolean canPullUp() {
        return false;
    }

}
