/*
 * Base activity for edit screens that closes the soft keyboard when a press lands outside the
 * focused text field. The check runs in dispatchTouchEvent before child views get the event, and
 * the event is always passed on afterwards.
 */
package com.talteto.android.activity;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.velrono.android.activity.base.BaseSherlockActivity;

/**
 * 带输入框的编辑页面：点击输入框以外的地方时收起软键盘
 */
public abstract class TouchClosetEditActivity extends BaseSherlockActivity {

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View focus = getCurrentFocus();
			if (focus instanceof EditText) {
				Rect rect = new Rect();
				focus.getGlobalVisibleRect(rect);
				// Raw coordinates are screen-based, which matches the global visible rect. A press
				// inside the field keeps the keyboard open.
				if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
					}
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
