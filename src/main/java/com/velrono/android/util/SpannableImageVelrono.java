/*
 * Builds a Spannable from text in which four known bracketed tags are drawn as inline icons
 * instead of characters. Each bracketed run is found by regex; when it matches one of the tag
 * constants, an image span covering the whole tag is laid over it. Unknown bracketed text stays as
 * plain characters.
 */
package com.velrono.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.talteto.android.lib.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpannableImageVelrono {
	public static final String TAOBAO_SPAN_HEART = "[heart]";
	public static final String TAOBAO_SPAN_DIAMOND = "[diamond]";
	public static final String TAOBAO_SPAN_CROWN = "[crown]";
	public static final String TAOBAO_SPAN_GOLD_CROWN = "[goldcrown]";

	/**
	 * The lazy .*? makes "[heart][crown]" yield two matches instead of one spanning both.
	 */
	public static final Pattern TAG_PATTERN = Pattern.compile("\\[(.*?)\\]");

	/**
	 * Replaces known bracketed tags in the text with their image spans.
	 */
	public static Spannable getSpannable(Context ctx, String srcStr) {
		Spannable result = SpannableStringBuilder.valueOf(srcStr);
		Matcher m = SpannableImageVelrono.TAG_PATTERN.matcher(srcStr);

		while (m.find()) {
			// Backs up one character from the group to the opening bracket: in "a[heart]b" group 1
			// starts at 2, so startidx is 1 and the span covers 1 to 8.
			int startidx = m.start(1) - 1;
			// Rebuilt with brackets so it can be compared against the constants.
			String tag = "[" + m.group(1) + "]";
			Drawable d = null;
			ImageSpan span = null;
			if (tag.equals(TAOBAO_SPAN_HEART)) {
				d = ctx.getResources().getDrawable(
						R.drawable.ico_taobao_heart);
				// Bounds set to the drawable's own size; an ImageSpan draws at the drawable's
				// bounds.
				d.setBounds(0, 0, d.getIntrinsicWidth(),
						d.getIntrinsicHeight());
				span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
				// End uses the constant's length, which equals the matched length because the tag
				// just compared equal to it.
				result.setSpan(span, startidx, startidx
						+ TAOBAO_SPAN_HEART.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			} else if (tag.equals(TAOBAO_SPAN_DIAMOND)) {
				d = ctx.getResources().getDrawable(
						R.drawable.ico_taobao_diamond);
				d.setBounds(0, 0, d.getIntrinsicWidth(),
						d.getIntrinsicHeight());
				span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
				result.setSpan(span, startidx, startidx
						+ TAOBAO_SPAN_DIAMOND.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			} else if (tag.equals(TAOBAO_SPAN_CROWN)) {
				d = ctx.getResources().getDrawable(R.drawable.ico_taobao_crown);
				d.setBounds(0, 0, d.getIntrinsicWidth(),
						d.getIntrinsicHeight());
				span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
				result.setSpan(span, startidx, startidx
						+ TAOBAO_SPAN_CROWN.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			} else if (tag.equals(TAOBAO_SPAN_GOLD_CROWN)) {
				d = ctx.getResources().getDrawable(
						R.drawable.ico_taobao_gold_crown);
				d.setBounds(0, 0, d.getIntrinsicWidth(),
						d.getIntrinsicHeight());
				span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
				result.setSpan(span, startidx, startidx
						+ TAOBAO_SPAN_GOLD_CROWN.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}

		return result;

	}

}
