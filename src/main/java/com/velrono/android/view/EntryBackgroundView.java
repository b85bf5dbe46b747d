/*
 * A plain View whose generateDrawable turns a color string into a state list: the parsed color
 * normally, and a darker version of it while pressed. The view adds no drawing of its own.
 */
package com.velrono.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 首页入口格子的背景：按服务器给的颜色生成背景，按下时颜色加深
 */
public class EntryBackgroundView extends View {

	public EntryBackgroundView(Context context) {
		super(context);
	}

	public EntryBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param color 如 "#FF6600" 或 "FF6600"；解析不了时用透明
	 */
	public Drawable generateDrawable(String color) {
		int normal;
		try {
			// A missing leading # is added. The string must not be null, because startsWith is
			// called on it first.
			normal = Color.parseColor(color.startsWith("#") ? color : "#" + color);
		} catch (IllegalArgumentException e) {
			normal = Color.TRANSPARENT;
		}
		// 按下时 RGB 各取 80%
		int pressed = Color.argb(Color.alpha(normal), Color.red(normal) * 4 / 5,
				Color.green(normal) * 4 / 5, Color.blue(normal) * 4 / 5);
		// With #FF6600 the pressed color is #CC5100 (255*4/5=204, 102*4/5=81, 0 stays 0), and the
		// alpha is kept.
		StateListDrawable drawable = new StateListDrawable();
		// Pressed is added first because a StateListDrawable uses the first entry that matches,
		// and the empty set below matches every state.
		drawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(pressed));
		drawable.addState(new int[] {}, new ColorDrawable(normal));
		return drawable;
	}
}
