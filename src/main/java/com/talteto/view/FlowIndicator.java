/*
 * Draws a row of dots, one per page, and highlights the selected one. setCount changes the view's
 * size, so it triggers layout as well as a redraw, while setSeletion only redraws.
 */
package com.talteto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图下方的圆点指示器
 */
public class FlowIndicator extends View {

	private int mCount;
	private int mSeletion;
	private float mRadius;
	private float mSpace;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Radius 3dp and gap 6dp are converted to pixels once here.
		mRadius = 3 * density;
		mSpace = 6 * density;
	}

	public void setCount(int count) {
		mCount = count;
		// Moves the selection back to the first dot when it would fall past the new count.
		if (mSeletion >= count) {
			mSeletion = 0;
		}
		requestLayout();
		invalidate();
	}

	public void setSeletion(int index) {
		mSeletion = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is all diameters plus the gaps between dots. For example, 3 dots at density 2 give
		// 3*12 + 2*12 = 60px before padding.
		int w = (int) (getPaddingLeft() + getPaddingRight() + mCount * mRadius * 2 + Math.max(0, mCount - 1) * mSpace);
		int h = (int) (getPaddingTop() + getPaddingBottom() + mRadius * 2);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 圆点整体居中
		float total = mCount * mRadius * 2 + Math.max(0, mCount - 1) * mSpace;
		// Center of the first dot: the left edge of the centered row plus one radius.
		float x = (getWidth() - total) / 2 + mRadius;
		float y = getHeight() / 2f;
		for (int i = 0; i < mCount; i++) {
			mPaint.setColor(i == mSeletion ? Color.WHITE : Color.parseColor("#80FFFFFF"));
			canvas.drawCircle(x, y, mRadius, mPaint);
			x += mRadius * 2 + mSpace;
		}
	}
}
