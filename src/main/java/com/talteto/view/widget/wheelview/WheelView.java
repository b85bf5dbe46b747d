/*
 * A vertical wheel picker that keeps one adapter item centred between two divider lines. The item
 * views sit in a LinearLayout that is never attached to a window, so this view measures, lays out
 * and draws that layout itself, shifted by mScrollingOffset. Finger moves feed pixel deltas
 * straight to doScroll. Flings, taps and snapping drive mScroller, whose positions mAnimRunnable
 * polls on the main thread and turns into doScroll deltas. doScroll changes mCurrentItem whenever
 * the offset passes a whole item height. justify then snaps to the nearest item and, once nothing
 * is left to move, tells scroll listeners that scrolling ended.
 */
package com.talteto.view.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 竖直滚轮选择器。条目 View 由 WheelViewAdapter 提供，中间一行是当前项；
 * 拖动、惯性滑动后自动对齐到最近的条目，并通知监听器
 */
public class WheelView extends View {

	private static final int DEF_VISIBLE_ITEMS = 5;
	/** 对齐动画时长 */
	private static final int JUSTIFY_DURATION = 300;
	/**
	 * Delay between animation frames in milliseconds, roughly one 60 Hz frame.
	 */
	private static final int FRAME_DELAY = 16;

	private WheelViewAdapter mViewAdapter;
	private int mCurrentItem = 0;
	private int mVisibleItems = DEF_VISIBLE_ITEMS;
	private boolean mCyclic = false;

	/** 条目布局，不挂到窗口上，由本 View 绘制 */
	private LinearLayout mItemsLayout;
	/** 布局里第一个条目的序号（可能为负或超出范围，此时是空条目） */
	private int mFirstItem;
	/**
	 * Spare item views handed back to the adapter on the next rebuild; real items and empty
	 * placeholders are pooled apart so each kind is only reused as its own kind.
	 */
	private LinkedList<View> mRecycleItems = new LinkedList<View>();
	private LinkedList<View> mRecycleEmpty = new LinkedList<View>();
	/**
	 * One flag per child of mItemsLayout, in the same order, telling which pool that child returns
	 * to.
	 */
	private List<Boolean> mIsEmpty = new ArrayList<Boolean>();

	/** 当前项相对中心的偏移（像素，向下为正） */
	private int mScrollingOffset;
	/**
	 * True from the first movement until justify finds nothing left to snap; it limits start
	 * notifications to one per gesture and keeps a release after a drag from counting as a tap.
	 */
	private boolean mIsScrollingPerformed;
	/**
	 * True while mAnimRunnable is scheduled; justify returns at once while it is set, so a snap
	 * never starts on top of a running fling.
	 */
	private boolean mIsAnimating;
	private Scroller mScroller;
	/**
	 * Scroller Y seen on the previous frame; every animation starts its scroller at 0 and resets
	 * this to 0 so the first delta is right.
	 */
	private int mLastScrollY;
	private float mLastTouchY;
	private GestureDetector mGestureDetector;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private List<OnWheelScrollListener> mScrollingListeners = new LinkedList<OnWheelScrollListener>();

	private Paint mLinePaint = new Paint();

	/**
	 * onChanged only rebuilds and redraws, while onInvalidated also asks for a new layout pass.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateWheel(false);
		}

		@Override
		public void onInvalidated() {
			invalidateWheel(true);
		}
	};

	private Runnable mAnimRunnable = new Runnable() {
		@Override
		public void run() {
			// Each frame applies only the change in scroller Y since the last frame, through
			// doScroll, so the scroller never sets the position directly.
			boolean more = mScroller.computeScrollOffset();
			int currY = mScroller.getCurrY();
			int delta = currY - mLastScrollY;
			mLastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// 惯性滑到头（非循环时到了两端）就提前结束
			if (Math.abs(currY - mScroller.getFinalY()) < 1) {
				mScroller.forceFinished(true);
				more = false;
			}
			// When stopped, control passes to justify, which snaps the leftover offset and may
			// start one more short animation.
			if (more) {
				mHandler.postDelayed(this, FRAME_DELAY);
			} else {
				mIsAnimating = false;
				justify();
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The DecelerateInterpolator shapes startScroll animations (snaps and taps), making them
		// slow down toward their end.
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event is what lets the detector report the later tap or fling.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// A finger lifted at the end of a drag is not treated as a tap.
				if (!mIsScrollingPerformed) {
					onTap(e.getY());
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mLastScrollY = 0;
				// The fling starts at Y 0 with no vertical bounds; in non-cyclic mode doScroll
				// clamps at the ends and force-finishes the scroller.
				mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				startAnimation();
				return true;
			}
		});
		mLinePaint.setColor(Color.parseColor("#DDDDDD"));
		mLinePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
	}

	public WheelViewAdapter getViewAdapter() {
		return mViewAdapter;
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (mViewAdapter != null) {
			mViewAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mViewAdapter = viewAdapter;
		// 换了适配器，旧的条目 View 不能再用
		if (mItemsLayout != null) {
			mItemsLayout.removeAllViews();
		}
		// Pools and flags are cleared along with the children, so no view built by the old adapter
		// is handed to the new one.
		mIsEmpty.clear();
		mRecycleItems.clear();
		mRecycleEmpty.clear();
		if (mViewAdapter != null) {
			mViewAdapter.registerDataSetObserver(mDataObserver);
		}
		invalidateWheel(true);
	}

	public void setVisibleItems(int count) {
		// A new count changes both the item window and the wanted height, so a layout pass is
		// requested as well.
		mVisibleItems = count;
		invalidateWheel(true);
	}

	public void setCyclic(boolean isCyclic) {
		mCyclic = isCyclic;
		invalidateWheel(false);
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * 直接设为当前项（超出范围时循环模式取模，否则忽略）
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!mCyclic) {
				return;
			}
			// The double modulo brings negative input into range: with 10 items, index -1 becomes
			// 9 and index 12 becomes 2.
			index = ((index % count) + count) % count;
		}
		if (index != mCurrentItem) {
			mCurrentItem = index;
			// The offset is dropped, so the new item appears already centred, with no animation.
			mScrollingOffset = 0;
			rebuildItems();
			invalidate();
		}
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	protected void notifyScrollingListenersAboutStart() {
		for (OnWheelScrollListener listener : mScrollingListeners) {
			listener.onScrollingStarted(this);
		}
	}

	protected void notifyScrollingListenersAboutEnd() {
		for (OnWheelScrollListener listener : mScrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}

	/**
	 * 数据变了之后重建条目（条目 View 回收后由适配器重新填内容）；clearCaches 为 true 时还重新测量。
	 * 条目数变少时当前项落到最后一项
	 */
	public void invalidateWheel(boolean clearCaches) {
		// Clamping keeps the current item valid when the data shrinks; with 0 items mCurrentItem
		// keeps its old value.
		int count = getItemsCount();
		if (count > 0 && mCurrentItem >= count) {
			mCurrentItem = count - 1;
		}
		mScrollingOffset = 0;
		rebuildItems();
		if (clearCaches) {
			requestLayout();
		}
		invalidate();
	}

	private int getItemsCount() {
		return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
	}

	private boolean isValidItemIndex(int index) {
		int count = getItemsCount();
		// In cyclic mode any index is valid as long as there are items, because it is wrapped
		// later.
		return count > 0 && (mCyclic || (index >= 0 && index < count));
	}

	/**
	 * 把当前项上下各 mVisibleItems / 2 + 1 个条目放进条目布局
	 */
	private void rebuildItems() {
		if (mItemsLayout == null) {
			mItemsLayout = new LinearLayout(getContext());
			mItemsLayout.setOrientation(LinearLayout.VERTICAL);
		}
		// 回收旧条目
		for (int i = mItemsLayout.getChildCount() - 1; i >= 0; i--) {
			// Walking the children from the end pairs each one with its mIsEmpty flag by position,
			// before both are cleared.
			View v = mItemsLayout.getChildAt(i);
			if (mIsEmpty.get(i)) {
				mRecycleEmpty.add(v);
			} else {
				mRecycleItems.add(v);
			}
		}
		mItemsLayout.removeAllViews();
		mIsEmpty.clear();
		if (mViewAdapter == null) {
			return;
		}

		// One extra row on each side keeps a view ready to slide in: 5 visible items give half 3
		// and a window of 7 views, from current - 3 to current + 3.
		int half = mVisibleItems / 2 + 1;
		mFirstItem = mCurrentItem - half;
		int count = getItemsCount();
		for (int i = mFirstItem; i <= mCurrentItem + half; i++) {
			View view;
			if (isValidItemIndex(i)) {
				// Wraps indexes outside the range in cyclic mode, for example -1 with 10 items
				// becomes 9; in non-cyclic mode those indexes get empty placeholders instead.
				int index = ((i % count) + count) % count;
				view = mViewAdapter.getItem(index, mRecycleItems.poll(), mItemsLayout);
				mIsEmpty.add(false);
			} else {
				view = mViewAdapter.getEmptyItem(mRecycleEmpty.poll(), mItemsLayout);
				mIsEmpty.add(true);
			}
			// A recycled or adapter-built view may still have a parent, and it must be detached
			// before addView.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			// 条目保留自己布局里的高度（没有时为整行宽、自适应高）
			mItemsLayout.addView(view);
		}
		// Before the first layout the width is 0, so measuring waits for onMeasure or onLayout.
		if (getWidth() > 0) {
			layoutItems(getWidth());
		}
	}

	private void layoutItems(int width) {
		// Items get exactly this width and an unbounded height, so the layout's height is the sum
		// of the item heights.
		mItemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mItemsLayout.layout(0, 0, width, mItemsLayout.getMeasuredHeight());
	}

	private int getItemHeight() {
		// The first child's height is used for every row, so the offset math assumes all rows have
		// equal height.
		if (mItemsLayout != null && mItemsLayout.getChildCount() > 0) {
			int h = mItemsLayout.getChildAt(0).getMeasuredHeight();
			if (h > 0) {
				return h;
			}
		}
		// The fallback of 1 keeps doScroll and onTap from dividing by zero before anything has
		// been measured.
		return getHeight() > 0 ? getHeight() / mVisibleItems : 1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mItemsLayout == null) {
			rebuildItems();
		}
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int width;
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			// For a width that is not exact, the items are measured without bounds, and the widest
			// one plus padding decides the width.
			mItemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			width = Math.max(mItemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(),
					getSuggestedMinimumWidth());
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}
		layoutItems(width);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			// The height defaults to mVisibleItems rows: 5 rows of 100 px give 500 px.
			height = Math.max(getItemHeight() * mVisibleItems, getSuggestedMinimumHeight());
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutItems(r - l);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getItemsCount() == 0 || mItemsLayout == null) {
			return;
		}
		int itemHeight = getItemHeight();
		int center = getHeight() / 2;
		// 当前项在条目布局中的顶端，平移到正中再加上滚动偏移
		int top = (mCurrentItem - mFirstItem) * itemHeight;
		canvas.save();
		// Here top is half rows down the window. With height 500, item height 100 and half 3, top
		// is 300 and the shift is 250 - 50 - 300 = -100 plus the offset, which puts the current
		// item's top at y 200.
		canvas.translate(0, center - itemHeight / 2 - top + mScrollingOffset);
		mItemsLayout.draw(canvas);
		canvas.restore();

		// 选中区域上下两条线
		canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, mLinePaint);
		// The two lines frame the centre row, at y 200 and 300 for the numbers above.
		canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, mLinePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are still consumed when the view is disabled or empty, so they do not reach views
		// underneath.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastTouchY = event.getY();
			// A new touch stops any running fling or snap at once.
			mScroller.forceFinished(true);
			mHandler.removeCallbacks(mAnimRunnable);
			mIsAnimating = false;
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Deltas are whole pixels; mLastTouchY only moves once a pixel has been applied, so
			// slow moves under 1 px add up instead of being lost.
			int delta = (int) (event.getY() - mLastTouchY);
			if (delta != 0) {
				startScrolling();
				doScroll(delta);
				mLastTouchY = event.getY();
			}
			break;
		}
		// The detector runs before the release check, so a fling on ACTION_UP sets mIsAnimating
		// first and the immediate snap is skipped.
		mGestureDetector.onTouchEvent(event);
		// 松手后没有惯性滑动时直接对齐
		if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				&& !mIsAnimating) {
			justify();
		}
		return true;
	}

	private void onTap(float y) {
		int itemHeight = getItemHeight();
		// Counts rows from the centre to the tap, rounded: with height 500 and item height 100, y
		// 380 gives round(1.3) = 1, the row below.
		int items = Math.round((y - getHeight() / 2f) / itemHeight);
		// Taps on empty rows beyond the ends in non-cyclic mode do nothing.
		if (isValidItemIndex(mCurrentItem + items)) {
			if (items != 0) {
				// 滚到点中的条目
				startScrolling();
				mLastScrollY = 0;
				// Scrolls by -items rows minus the current offset so the tapped row ends exactly
				// centred; for the row below that is -100 px, which doScroll turns into current +
				// 1.
				mScroller.startScroll(0, 0, 0, -items * itemHeight - mScrollingOffset, JUSTIFY_DURATION);
				startAnimation();
			}
		}
	}

	private void startScrolling() {
		if (!mIsScrollingPerformed) {
			mIsScrollingPerformed = true;
			notifyScrollingListenersAboutStart();
		}
	}

	private void startAnimation() {
		startScrolling();
		mIsAnimating = true;
		// Removing any pending callback first keeps a single frame chain running.
		mHandler.removeCallbacks(mAnimRunnable);
		mHandler.postDelayed(mAnimRunnable, FRAME_DELAY);
	}

	/**
	 * 滚动 delta 像素：偏移超过一个条目高度时换当前项
	 */
	private void doScroll(int delta) {
		mScrollingOffset += delta;
		int itemHeight = getItemHeight();
		// Counts whole rows crossed. A positive offset means the content moved down, so earlier
		// items become current: offset 250 at item height 100 moves back 2 items and leaves 50 px.
		int count = mScrollingOffset / itemHeight;
		int pos = mCurrentItem - count;
		int itemsCount = getItemsCount();
		if (itemsCount == 0) {
			return;
		}
		// The Java remainder keeps the sign of the offset, so the leftover stays within one item
		// height of zero on either side.
		int fixPos = mScrollingOffset % itemHeight;
		if (mCyclic) {
			pos = ((pos % itemsCount) + itemsCount) % itemsCount;
		} else if (pos < 0) {
			pos = 0;
			fixPos = 0;
			// Reaching an end in non-cyclic mode also stops a fling there.
			mScroller.forceFinished(true);
		} else if (pos >= itemsCount) {
			pos = itemsCount - 1;
			fixPos = 0;
			mScroller.forceFinished(true);
		}
		// 到两端时不能再往外拖
		if (!mCyclic && ((pos == 0 && fixPos > 0) || (pos == itemsCount - 1 && fixPos < 0))) {
			fixPos = 0;
		}
		// When the current item changes, the window is rebuilt around it and mFirstItem moves to
		// match.
		mScrollingOffset = fixPos;
		if (pos != mCurrentItem) {
			mCurrentItem = pos;
			rebuildItems();
		}
		invalidate();
	}

	/**
	 * 对齐到最近的条目；对齐完成后通知滚动结束
	 */
	private void justify() {
		if (mIsAnimating) {
			return;
		}
		int itemHeight = getItemHeight();
		int offset = mScrollingOffset;
		int target;
		// Snaps to whichever row is nearer. With item height 100, offset 60 gives target 40, after
		// which doScroll lands on the previous item with offset 0; offset 30 gives -30, back to
		// the current item.
		if (offset > itemHeight / 2) {
			target = itemHeight - offset;
		} else if (offset < -itemHeight / 2) {
			target = -itemHeight - offset;
		} else {
			target = -offset;
		}
		if (!mCyclic) {
			// 两端不越界
			if (mCurrentItem == 0 && target > 0 || mCurrentItem == getItemsCount() - 1 && target < 0) {
				// At the first or last item in non-cyclic mode, the snap returns to that item
				// instead of going past the end.
				target = -offset;
			}
		}
		if (target != 0) {
			mLastScrollY = 0;
			mScroller.startScroll(0, 0, 0, target, JUSTIFY_DURATION);
			startAnimation();
		} else if (mIsScrollingPerformed) {
			// A target of 0 means the wheel is at rest, so the scroll ends here and listeners are
			// told once.
			mIsScrollingPerformed = false;
			notifyScrollingListenersAboutEnd();
			invalidate();
		}
	}
}
