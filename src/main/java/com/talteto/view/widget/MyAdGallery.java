/*
 * Advances a Gallery automatically by posting a runnable on a main-thread handler. startTimer
 * schedules the first switch once setScrollProp has declared more than one page. Each run selects
 * the next item and reposts itself, and stopTimer or reaching the adapter's last item ends the
 * cycle. A touch holds the pending switch while the finger is down and restarts a full interval
 * when it lifts.
 */
package com.talteto.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 自动轮播的广告 Gallery：startTimer 后每隔切换时间翻到下一页，手指按住时暂停
 */
public class MyAdGallery extends Gallery {

	/** 切换间隔（毫秒） */
	private int mSwitchTime = 3000;
	/** 实际页数 */
	private int mCount;
	private boolean mTimerOn;
	/** true 时不响应手势 */
	private boolean mStopTouch;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private Runnable mSwitchRunnable = new Runnable() {
		@Override
		public void run() {
			if (!mTimerOn) {
				return;
			}
			int next = getSelectedItemPosition() + 1;
			// Compares against the adapter's count rather than mCount, so an adapter reporting
			// more items than real pages keeps advancing past mCount.
			if (next >= getCount()) {
				// 不循环的适配器到最后一页就停
				mTimerOn = false;
				return;
			}
			setSelection(next);
			mHandler.postDelayed(this, mSwitchTime);
		}
	};

	public MyAdGallery(Context context) {
		super(context);
	}

	public MyAdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyAdGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param switchTime 切换间隔（毫秒）
	 * @param count 实际页数
	 */
	public void setScrollProp(int switchTime, int count) {
		mSwitchTime = switchTime;
		mCount = count;
	}

	public void startTimer() {
		// Removing first keeps repeated calls from queuing two runnables, which would double the
		// switch rate.
		mHandler.removeCallbacks(mSwitchRunnable);
		if (mCount > 1) {
			mTimerOn = true;
			mHandler.postDelayed(mSwitchRunnable, mSwitchTime);
		}
	}

	public void stopTimer() {
		mTimerOn = false;
		mHandler.removeCallbacks(mSwitchRunnable);
	}

	/**
	 * 修改下一次切换的等待时间
	 */
	public void changeSwitchTime(int switchTime) {
		mSwitchTime = switchTime;
		if (mTimerOn) {
			mHandler.removeCallbacks(mSwitchRunnable);
			mHandler.postDelayed(mSwitchRunnable, mSwitchTime);
		}
	}

	public void setStopTouch(boolean stopTouch) {
		mStopTouch = stopTouch;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mStopTouch) {
			// Returning false skips the Gallery's own handling, so the pages cannot be swiped.
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mTimerOn) {
				mHandler.removeCallbacks(mSwitchRunnable);
			}
			break;
		// Lifting the finger restarts the interval, so the next switch comes a full mSwitchTime
		// after release, for example 3000 ms.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mTimerOn) {
				mHandler.removeCallbacks(mSwitchRunnable);
				mHandler.postDelayed(mSwitchRunnable, mSwitchTime);
			}
			break;
		}
		return super.onTouchEvent(event);
	}
}
