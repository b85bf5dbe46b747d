package com.velrono.android.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.talteto.android.lib.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UIUtils {

	/**
	 * 文案中的QQ群号（连续5位以上数字）高亮显示
	 */
	public static CharSequence getQQGroupSpannable(Context context, int resId) {
		String text = context.getString(resId);
		SpannableString span = new SpannableString(text);
		Matcher m = Pattern.compile("\\d{5,}").matcher(text);
		if (m.find()) {
			span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_purple)),
					m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	/**
	 * 复制到剪贴板并提示
	 */
	public static void textViewCopy(Activity activity, String text) {
		ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
		Toast.makeText(activity, R.string.copy_hint, Toast.LENGTH_SHORT).show();
	}
}
