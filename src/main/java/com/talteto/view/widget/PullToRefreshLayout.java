/*
 * Lays out a header, a content view and an optional footer in one column shifted by the current
 * pull distances, and turns vertical drags into pull-to-refresh and pull-to-load gestures.
 * dispatchTouchEvent sees every event before the children. It grows mPullDownY or mPullUpY against
 * rising resistance and moves mState between INIT and the release states. On release it calls the
 * listener and posts mBackRunnable, which eases the offsets frame by frame toward where they
 * should rest. onLayout re-reads the children and trigger distances on every pass.
 */
package com.talteto.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 下拉刷新、上拉加载的布局。子 View 依次为：
 * 第 0 个 头部（下拉时露出，它的高度就是触发刷新的距离），
 * 第 1 个 内容（实现 {@link Pullable}，由它决定此刻能否下拉/上拉），
 * 第 2 个 底部（可选，上拉时露出，它的高度就是触发加载的距离）。
 * 下拉超过头部高度后松手进入刷新，回调 {@link OnRefreshListener#onRefresh}，头部停在露出状态，
 * 直到 {@link #refreshFinish(int)} 后收回；上拉同理，对应 onLoadMore。
 */
public class PullToRefreshLayout extends RelativeLayout {

	public interface OnRefreshListener {
		/** 下拉刷新 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/** 上拉加载更多 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	/** 初始 */
	public static final int INIT = 0;
	/** 下拉够了，松手即刷新 */
	public static final int RELEASE_TO_REFRESH = 1;
	/** 正在刷新 */
	public static final int REFRESHING = 2;
	/** 上拉够了，松手即加载 */
	public static final int RELEASE_TO_LOAD = 3;
	/** 正在加载 */
	public static final int LOADING = 4;
	/** 刷新或加载完毕，正在收回 */
	public static final int DONE = 5;

	/** 收回动画每帧间隔 */
	private static final int FRAME_DELAY = 10;
	/** 完成后停留多久再收回 */
	private static final int DONE_DELAY = 300;

	private int mState = INIT;
	private OnRefreshListener mListener;

	/** 下拉、上拉的距离（都 >= 0） */
	private float mPullDownY, mPullUpY;
	private float mRefreshDist, mLoadmoreDist;

	private View mHeadView, mPullableView, mFootView;
	private View mPullView;
	private int mPullViewPx;

	private float mLastY;
	/** 本次手势中拉的方向：1 下拉，-1 上拉，0 没有拉 */
	private int mPullDir;
	/** 多指按下/抬起后，下一次 MOVE 只更新位置 */
	private boolean mSkipMove;
	private boolean mTouching;

	private Handler mHandler = new Handler(Looper.getMainLooper());

	/** 把头部/底部移向应停的位置：刷新中停在露出处，否则收回 */
	private Runnable mBackRunnable = new Runnable() {
		@Override
		public void run() {
			// A new touch owns the offsets; ACTION_DOWN also removes this runnable, and release
			// posts it again.
			if (mTouching) {
				return;
			}
			float downTarget = mState == REFRESHING ? mRefreshDist : 0;
			float upTarget = mState == LOADING ? mLoadmoreDist : 0;
			mPullDownY = step(mPullDownY, downTarget);
			mPullUpY = step(mPullUpY, upTarget);
			requestLayout();
			if (mPullDownY == downTarget && mPullUpY == upTarget) {
				// Coming to rest after DONE returns to INIT, while during a refresh or load the
				// header or footer simply stays exposed.
				if (mState != REFRESHING && mState != LOADING) {
					changeState(INIT);
				}
			} else {
				mHandler.postDelayed(this, FRAME_DELAY);
			}
		}
	};

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 头部里随下拉距离放大的 View（如加载动画）：拉过 px 后开始出现，拉到刷新距离时为原大小
	 */
	public void setPullView(View pullView, int px) {
		mPullView = pullView;
		mPullViewPx = px;
		updatePullView();
	}

	public int getState() {
		return mState;
	}

	/**
	 * 刷新或加载结束，收回头部或底部
	 *
	 * @param refreshResult 结果（0 为成功）
	 */
	public void refreshFinish(int refreshResult) {
		changeState(DONE);
		mHandler.removeCallbacks(mBackRunnable);
		// Removing first avoids two animation loops; the 300 ms pause keeps the finished header
		// visible briefly before it retracts.
		mHandler.postDelayed(mBackRunnable, DONE_DELAY);
	}

	private void changeState(int to) {
		mState = to;
		updatePullView();
	}

	private void updatePullView() {
		if (mPullView == null) {
			return;
		}
		float scale;
		if (mState == REFRESHING || mRefreshDist <= mPullViewPx) {
			scale = 1f;
		} else {
			// The scale grows linearly between px and the refresh distance: with a distance of
			// 120, px of 40 and a pull of 80, the scale is (80 - 40) / 80 = 0.5.
			scale = (mPullDownY - mPullViewPx) / (mRefreshDist - mPullViewPx);
			scale = Math.max(0f, Math.min(1f, scale));
		}
		mPullView.setScaleX(scale);
		mPullView.setScaleY(scale);
	}

	/** 越往外拉阻力越大 */
	private float resistance() {
		int h = getMeasuredHeight() > 0 ? getMeasuredHeight() : 1;
		// The divisor grows from 2 with the exposed distance: with a height of 1000 and 250 px
		// pulled it is 2.5, so a 10 px finger move adds 4 px.
		return 2f + 2f * (mPullDownY + mPullUpY) / h;
	}

	/** 向 target 移动一帧，越近越慢 */
	private float step(float from, float target) {
		// The snap distance is 2dp, and each frame covers a quarter of the gap but at least that
		// much. At density 2, going from 100 toward 0 gives 75, 56.25, 42.2 and so on until within
		// 4, then exactly 0, which is what lets mBackRunnable's equality test end the loop.
		float min = 2 * getResources().getDisplayMetrics().density;
		float d = target - from;
		if (Math.abs(d) <= min) {
			return target;
		}
		float s = Math.max(min, Math.abs(d) / 4);
		return d > 0 ? from + s : from - s;
	}

	private boolean canPullDown() {
		// Pulling down is blocked while loading and pulling up while refreshing, so only one side
		// is ever active.
		return mPullableView instanceof Pullable && ((Pullable) mPullableView).canPullDown()
				&& mState != LOADING;
	}

	private boolean canPullUp() {
		return mFootView != null && mPullableView instanceof Pullable
				&& ((Pullable) mPullableView).canPullUp() && mState != REFRESHING;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mPullableView == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTouching = true;
			mHandler.removeCallbacks(mBackRunnable);
			mLastY = ev.getY();
			mSkipMove = false;
			// If a header or footer is still visible when the touch starts, the gesture keeps
			// pulling that side, even mid-retraction.
			mPullDir = mPullDownY > 0 ? 1 : (mPullUpY > 0 ? -1 : 0);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// getY() reads the first pointer index, which can switch to another finger, so the
			// next move only resets mLastY instead of producing a jump.
			mSkipMove = true;
			break;
		case MotionEvent.ACTION_MOVE:
			float y = ev.getY();
			float dy = mSkipMove ? 0 : y - mLastY;
			mSkipMove = false;
			mLastY = y;
			// The direction is chosen only when the content allows that pull; otherwise the
			// movement reaches the content as normal scrolling.
			if (mPullDir == 0) {
				if (dy > 0 && canPullDown()) {
					mPullDir = 1;
				} else if (dy < 0 && canPullUp()) {
					mPullDir = -1;
				}
			}
			if (mPullDir == 1) {
				mPullDownY = Math.max(0, Math.min(mPullDownY + dy / resistance(), getMeasuredHeight()));
				if (mPullDownY == 0) {
					// Back at zero the direction is released, so the same gesture can then pull
					// the other way or scroll the content.
					mPullDir = 0;
				}
				// Only INIT and RELEASE_TO_REFRESH switch on the threshold; pulling during
				// REFRESHING or DONE moves the header without changing state.
				if (mState == INIT && mPullDownY >= mRefreshDist) {
					changeState(RELEASE_TO_REFRESH);
				} else if (mState == RELEASE_TO_REFRESH && mPullDownY < mRefreshDist) {
					changeState(INIT);
				} else {
					updatePullView();
				}
				requestLayout();
			} else if (mPullDir == -1) {
				mPullUpY = Math.max(0, Math.min(mPullUpY - dy / resistance(), getMeasuredHeight()));
				if (mPullUpY == 0) {
					mPullDir = 0;
				}
				if (mState == INIT && mPullUpY >= mLoadmoreDist) {
					changeState(RELEASE_TO_LOAD);
				} else if (mState == RELEASE_TO_LOAD && mPullUpY < mLoadmoreDist) {
					changeState(INIT);
				}
				requestLayout();
			}
			if (mPullDownY > 0 || mPullUpY > 0) {
				// 拉动中，内容不再响应这次手势（不滚动、不触发点击）
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouching = false;
			// The state is already REFRESHING or LOADING when the listener runs, so getState()
			// inside it reports the running state.
			if (mState == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (mState == RELEASE_TO_LOAD) {
				changeState(LOADING);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			}
			if (mPullDownY > 0 || mPullUpY > 0) {
				ev.setAction(MotionEvent.ACTION_CANCEL);
				// In DONE the finish delay applies again; otherwise retraction starts at once,
				// stopping at the refresh or load distance while that is running.
				if (mState != DONE) {
					mHandler.post(mBackRunnable);
				} else {
					mHandler.postDelayed(mBackRunnable, DONE_DELAY);
				}
			}
			mPullDir = 0;
			break;
		}
		super.dispatchTouchEvent(ev);
		// Always consuming keeps the whole gesture coming to this layout even when no child took
		// the down event.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() < 2) {
			super.onLayout(changed, l, t, r, b);
			return;
		}
		mHeadView = getChildAt(0);
		mPullableView = getChildAt(1);
		mFootView = getChildCount() > 2 ? getChildAt(2) : null;

		float density = getResources().getDisplayMetrics().density;
		// The header's height is the trigger distance; an unmeasured header falls back to 60dp,
		// for example 180 px at density 3.
		mRefreshDist = mHeadView.getMeasuredHeight() > 0 ? mHeadView.getMeasuredHeight() : 60 * density;
		if (mFootView != null) {
			mLoadmoreDist = mFootView.getMeasuredHeight() > 0 ? mFootView.getMeasuredHeight() : 60 * density;
		}

		int left = getPaddingLeft();
		// A pull down shifts everything down by mPullDownY, and a pull up shifts it up by
		// mPullUpY, revealing the footer below the content.
		int top = getPaddingTop() + (int) (mPullDownY - mPullUpY);
		mHeadView.layout(left, top - mHeadView.getMeasuredHeight(),
				left + mHeadView.getMeasuredWidth(), top);
		mPullableView.layout(left, top, left + mPullableView.getMeasuredWidth(),
				top + mPullableView.getMeasuredHeight());
		if (mFootView != null) {
			int bottom = top + mPullableView.getMeasuredHeight();
			mFootView.layout(left, bottom, left + mFootView.getMeasuredWidth(),
					bottom + mFootView.getMeasuredHeight());
		}
		updatePullView();
	}
}
