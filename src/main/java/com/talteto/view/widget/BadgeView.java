/*
 * Builds a small rounded red count badge and pins it on top of another view. The constructor fixes
 * its look and gives it FrameLayout parameters with top-right gravity. setTargetView then puts it
 * into a FrameLayout around the target: either the target's own FrameLayout parent, or a new
 * wrapper that takes the target's place. The count setters change the text and visibility
 * afterwards, and setBadgeGravity edits the same FrameLayout parameters.
 */
package com.talteto.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 数字角标：setTargetView 把它叠放在目标 View 上（目标外面包一层 FrameLayout）
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		this(context, null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// addView(this) in setTargetView picks up these parameters, so the badge lands in the
		// top-right corner of its container.
		lp.gravity = Gravity.RIGHT | Gravity.TOP;
		setLayoutParams(lp);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		int padH = dip2Px(5), padV = dip2Px(1);
		setPadding(padH, padV, padH, padV);
		setMinWidth(dip2Px(16));
		float r = dip2Px(8);
		ShapeDrawable bg = new ShapeDrawable(new RoundRectShape(
				new float[] { r, r, r, r, r, r, r, r }, null, null));
		bg.getPaint().setColor(Color.parseColor("#FF4C4C"));
		setBackgroundDrawable(bg);
	}

	/**
	 * 0 隐藏角标，其它显示数字
	 */
	public void setBadgeCount(int count) {
		setText(String.valueOf(count));
		// Only exactly zero hides the badge; a negative count is shown as text.
		setVisibility(count == 0 ? View.GONE : View.VISIBLE);
	}

	public void setBadgeCountString(String count) {
		setText(count);
		setVisibility(View.VISIBLE);
	}

	public void setBadgeGravity(int gravity) {
		// Relies on the FrameLayout parameters installed by the constructor still being in place.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.gravity = gravity;
		setLayoutParams(lp);
	}

	public void gone() {
		setVisibility(View.GONE);
	}

	/**
	 * 目标的父 View 是 FrameLayout 时直接加进去，否则用一个 FrameLayout 在原位置替换目标，再把目标和角标放进去
	 */
	public void setTargetView(View target) {
		// Detaching first lets the badge move to a new target, and a null target then just removes
		// it.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (target == null) {
			return;
		}
		ViewParent parent = target.getParent();
		// A target with no parent matches neither branch, so the badge stays detached.
		if (parent instanceof FrameLayout) {
			((FrameLayout) parent).addView(this);
		} else if (parent instanceof ViewGroup) {
			ViewGroup parentContainer = (ViewGroup) parent;
			// The wrapper reuses the target's index and layout parameters, so the surrounding
			// layout is unchanged while the target fills the wrapper.
			int index = parentContainer.indexOfChild(target);
			ViewGroup.LayoutParams targetLp = target.getLayoutParams();
			parentContainer.removeView(target);

			FrameLayout badgeContainer = new FrameLayout(getContext());
			parentContainer.addView(badgeContainer, index, targetLp);
			badgeContainer.addView(target, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			badgeContainer.addView(this);
		}
	}

	private int dip2Px(float dip) {
		// Rounds to the nearest pixel: 5dp at density 1.5 gives 7.5 + 0.5 = 8.
		return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
	}
}
