/*
 * A ListView that reports whether the user is scrolling up or down, on top of the normal scroll
 * events. It installs its own scroll listener once, at construction. That listener first forwards
 * each event to the client listener, then compares the first visible item's index and top offset
 * with the previous callback. It fires onUpScrolling or onDownScrolling only when the direction
 * flips, tracked by hasUp.
 */
package com.velrono.android.view.MainPage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.talteto.android.lib.R;

public class VelronoDetectDirectionListView extends ListView {

    private String TAG = "VelronoDetectDrectionListView";

    /**
     * Stored by the overridden setOnScrollListener; the internal listener registered with super
     * forwards every scroll event here before detecting direction.
     */
    private OnScrollListener onScrollListener;
    
    private OnDetectScrollListener onDetectScrollListener;

    /**
     * Last direction reported, true after an up callback and false after a down one. Starting at
     * true means the first callback that can fire is onDownScrolling, and each callback fires only
     * when this flips.
     */
    boolean hasUp = true;

    public VelronoDetectDirectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onCreate(context, attrs, defStyle);
    }

    public VelronoDetectDirectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate(context, attrs, null);
    }

    public VelronoDetectDirectionListView(Context context) {
        super(context);
        onCreate(context, null, null);
    }
    
    private void onCreate(Context context, AttributeSet attrs, Integer defStyle) {
        setListeners();
    }
    
    private void setListeners() {
        // Registered through super because this class's setOnScrollListener only stores the client
        // listener; calling the override here would leave the list without any scroll listener.
        super.setOnScrollListener(new OnScrollListener() {

            // Top offset and index of the first visible child at the previous detection, both
            // starting at 0; every comparison is against the previous callback, not against where
            // the gesture began.
            private int oldTop;
            private int oldFirstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null) {
                	onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                
                // oldTop and oldFirstVisibleItem are only updated inside onDetectedListScroll, so
                // they stop updating while no detect listener is set.
                if (onDetectScrollListener != null) {
                    onDetectedListScroll(view, firstVisibleItem);
                }
            }

            private void onDetectedListScroll(AbsListView absListView, int firstVisibleItem) {
                View view = absListView.getChildAt(0);
                // An empty list has no child 0, so top falls back to 0.
                int top = (view == null) ? 0 : view.getTop();

                // With the same first item, the top offset must change by more than the
                // main_title_height dimension within one callback. For example, with that
                // dimension at 48 px, top going from -100 to -30 moves 70 px and reports up, while
                // a 30 px move reports nothing.
                if (firstVisibleItem == oldFirstVisibleItem) {
                    if (top > oldTop
                            && getContext().getResources().getDimensionPixelSize(R.dimen.main_title_height) < top - oldTop) {
                        // the item is up
                        if (!hasUp) {
                        	onDetectScrollListener.onUpScrolling();
                            hasUp = true;
                        }
                    } else if (top < oldTop && getContext().getResources().getDimensionPixelSize(R.dimen.main_title_height) < oldTop - top && hasUp) {
                        // the item is down
                    	onDetectScrollListener.onDownScrolling();
                        hasUp = false;
                    }
                } else {
                    // When the first visible index changes, any decrease counts as up and any
                    // increase as down, with no distance threshold.
                    if (firstVisibleItem < oldFirstVisibleItem) {
                        // the item is up
                        if (!hasUp) {
                            onDetectScrollListener.onUpScrolling();
                            hasUp = true;
                        }
                    } else if (firstVisibleItem > oldFirstVisibleItem && hasUp) {
                        // the item is down
                    	onDetectScrollListener.onDownScrolling();
                        hasUp = false;
                    }

                }

                // Saved on every detection call, even when no callback fired, so the threshold
                // never adds up small moves across calls.
                oldTop = top;
                oldFirstVisibleItem = firstVisibleItem;
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        // Only stores the listener; it receives events through the forwarding listener installed
        // in setListeners.
        this.onScrollListener = onScrollListener;
    }
    
    public void setOnDetectScrollListener(OnDetectScrollListener onDetectScrollListener) {
        this.onDetectScrollListener = onDetectScrollListener;
    }

    /**
     * Direction callbacks; each fires once per flip of hasUp, not on every scroll event.
     */
    public interface OnDetectScrollListener {
        void onUpScrolling();

        void onDownScrolling();
    }
}
