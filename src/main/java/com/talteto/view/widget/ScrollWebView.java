/*
 * Reports each scroll change of a WebView to an optional callback, with the new horizontal and
 * vertical offsets.
 */
package com.talteto.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可监听滚动位置的 WebView
 */
public class ScrollWebView extends WebView {

	public interface OnScrollChangedCallback {
		/**
		 * @param l 当前横向滚动位置
		 * @param t 当前纵向滚动位置
		 */
		void onScroll(int l, int t);
	}

	private OnScrollChangedCallback mOnScrollChangedCallback;

	public ScrollWebView(Context context) {
		super(context);
	}

	public ScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
		mOnScrollChangedCallback = onScrollChangedCallback;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Super runs first so the WebView's own scroll handling is done before the callback sees
		// the new offsets.
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedCallback != null) {
			mOnScrollChangedCallback.onScroll(l, t);
		}
	}
}
