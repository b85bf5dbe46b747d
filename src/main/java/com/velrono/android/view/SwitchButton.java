/*
 * A CompoundButton drawn by hand. Its inherited click handling toggles the checked state and
 * notifies the listener, and onDraw paints a rounded track in the on or off color with a white
 * round knob at the right end when checked and at the left end otherwise. The default background
 * and button drawable are removed, so only this drawing shows. Its natural size is 44 by 26 dp
 * plus padding.
 */
package com.velrono.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换选中状态（OnCheckedChangeListener 回调），画成圆角滑槽加圆形滑块，
 * 选中时滑块在右侧
 */
public class SwitchButton extends CompoundButton {

	private static final int COLOR_ON = Color.parseColor("#9B4EE0");
	private static final int COLOR_OFF = Color.parseColor("#CCCCCC");

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setBackgroundDrawable(null);
		setButtonDrawable(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// At density 2 with no padding this asks for 88 by 52 px; resolveSize lets an exact or
		// smaller size from the parent win.
		int w = (int) (44 * density) + getPaddingLeft() + getPaddingRight();
		int h = (int) (26 * density) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		float h = bottom - top;
		// A radius of half the inner height makes the track's ends semicircles and lets the knob
		// fit the height.
		float radius = h / 2;

		// 滑槽
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
		mRect.set(left, top, right, bottom);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);

		// 滑块
		float gap = Math.max(1, h / 12);
		// The knob's centre sits one radius in from the end. The gap of h/12, at least 1 px,
		// leaves a ring of track color: at h 52 the gap is about 4.3 and the knob's radius about
		// 21.7.
		float cx = isChecked() ? right - radius : left + radius;
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(cx, top + radius, radius - gap, mPaint);
	}
}
