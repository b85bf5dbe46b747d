/*
 * Builds a bottom-anchored share sheet from the query parameters of a URL and runs one of six
 * actions: five platform shares through ShareUtil, or copying the link. Each action view holds its
 * index as a tag. The click listener stores the chosen channel number in the static channel field
 * before it shares, and the post listener reads it back when the share ends. If a WebView is
 * passed, the result goes back to the page as a JavaScript call; if not, a successful share is
 * reported to the server.
 */
package com.talteto.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talteto.android.utils.ApiHtppConn;
import com.talteto.android.utils.BuLog;
import com.talteto.android.utils.PhoneUtil;
import com.bellara.android.apps.R;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.util.Parameters;
import com.velrono.android.util.ShareUtil;
import com.velrono.android.util.UrlUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class ShareDialogView {

	/**
	 * One icon per slot index 0 to 5, in the same order as the switch cases in itemClick.
	 */
	private static int[] mShareImgIds = new int[] { R.drawable.share_icon_0,
			R.drawable.share_icon_1, R.drawable.share_icon_2,
			R.drawable.share_icon_3, R.drawable.share_icon_4,
			R.drawable.share_icon_5 };

	/**
	 * Static and shared by all dialogs; the copy action does not write it, so it keeps the value
	 * of the previous share.
	 */
	private static int channel;

	public static void showShareDialog(final Activity activity, String url,
			final WebView webview) {
		Parameters parameters = UrlUtils.getParamsFromUrl(url);
		final String content = parameters.getParameter("content");
		final String contenturl = parameters.getParameter("share_url");
		final String title = parameters.getParameter("title");
		final String imgurl = parameters.getParameter("img");
		final String share_page_type = parameters
				.getParameter("share_page_type");
		final String page_type_id = parameters.getParameter("page_type_id");
		final String jsok = parameters.getParameter("jscbok");
		final String jsfail = parameters.getParameter("jscbfail");

		// Both share_page_type and page_type_id are required; if either is null or empty, no
		// dialog is shown.
		if (TextUtils.isEmpty(share_page_type)
				|| TextUtils.isEmpty(page_type_id)) {
			return;
		}

		final Dialog dialog = new Dialog(activity, R.style.img_dialog);
		dialog.setContentView(R.layout.popup_share);
		dialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
		wlp.width = PhoneUtil.getScreenWidth(null);

		final Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.anim_bottom2pop);
		dialogWindow.setGravity(Gravity.BOTTOM);

		dialog.findViewById(R.id.txt_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		final ShareUtil shareInstance = new ShareUtil(activity);
		final SocializeListeners.SnsPostListener listener = new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				BuLog.d("platform === " + platform + " , " + eCode + " , "
						+ entity);
				// Without a WebView, the server report is sent only for eCode 200. With a WebView
				// the page is told in both cases, and no report is sent from here.
				if (webview == null) {
					if (eCode == 200) {
						ApiHtppConn.connUrl("Share/index?user_id="
								+ VelronoApplication.userAuthdata.id
								+ "&share_page_type=" + share_page_type
								+ "&page_type_id=" + page_type_id + "&channel="
								+ channel);
					}
				} else {
					// Uses jscbok on 200 and jscbfail otherwise, with the channel as argument:
					// jscbok=onOk and channel 2 load "javascript:(function() {onOk(2)})()".
					String js = "javascript:(function() {"
							+ (eCode == 200 ? jsok : jsfail) + "(" + channel
							+ ")})()";
					webview.loadUrl(js);
				}
				dialog.dismiss();
			}

		};

		View.OnClickListener itemClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (v.getTag() == null) {
					return;
				}

				int index = (Integer) v.getTag();
				switch (index) {
				case 0:
					// weixin
					channel = 2;
					shareInstance.share2Weixin(title, content, contenturl,
							imgurl, false, listener);
					break;
				case 1:
					// circle
					channel = 1;
					shareInstance.share2WeixinCircle(content, contenturl,
							imgurl, false, listener);
					break;
				case 2:
					// weibo
					channel = 5;
					shareInstance.share2Weibo(content, contenturl, imgurl,
							false, listener);
					break;
				case 3:
					// qq
					channel = 4;
					shareInstance.share2QQ(title, content, contenturl, imgurl,
							listener);
					break;
				case 4:
					// qzone
					channel = 3;
					shareInstance.share2Qzone(title, content, contenturl,
							imgurl, false, listener);
					break;
				case 5:
					// copy
					shareInstance.share2Copy(contenturl);
					Toast.makeText(activity,
							com.talteto.android.lib.R.string.copy_hint,
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};

		LinearLayout top = (LinearLayout) dialog
				.findViewById(R.id.share_item_layout);
		LinearLayout bottom = (LinearLayout) dialog
				.findViewById(R.id.share_item_layout2);

		String[] names = activity.getResources().getStringArray(R.array.shares);
		// Always creates six slots, even when R.array.shares has fewer names.
		for (int i = 0; i < 6; i++) {
			View view = View.inflate(activity, R.layout.popup_share_item, null);

			// Slots past the end of the name list stay blank and untagged, so they fill space in
			// the row but ignore taps.
			if (i < names.length) {
				view.setOnClickListener(itemClick);
				view.setTag(i);
				ImageView imv = (ImageView) view.findViewById(R.id.imv);
				imv.setImageResource(mShareImgIds[i]);

				TextView tv = (TextView) view.findViewById(R.id.txt);
				tv.setText(names[i]);
			}

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			// Slots 0 to 2 go in the top row and 3 to 5 in the bottom row, each with equal weight.
			if (i < 3) {
				top.addView(view, lp);
			} else {
				bottom.addView(view, lp);
			}
		}

		dialog.show();
	}

}
