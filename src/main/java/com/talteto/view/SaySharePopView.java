/*
 * Shows a three-option share dialog for one SayFragModel.GoodItem and shares the item's
 * description, link and image through ShareUtil. Each option view holds its index as a tag. One
 * click listener maps that index to a channel number, writes it to the static channel field and
 * starts the matching share call. The post listener reads the same field when the share finishes,
 * so the reported channel is the one the latest tap wrote. A 200 result is reported to the server,
 * and the dialog closes either way.
 */
package com.talteto.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talteto.android.utils.ApiHtppConn;
import com.talteto.android.utils.BuLog;
import com.talteto.android.utils.BuUtil;
import com.talteto.android.utils.PhoneUtil;
import com.talteto.model.SayFragModel;
import com.bellara.android.apps.R;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.util.ShareUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Say分享弹出推荐语的 分享界面
 *
 */
public class SaySharePopView {

	/**
	 * Icons for option tags 0 to 2, in order; the loop below reads only these three indexes.
	 */
	private static int[] mShareImgIds = new int[] { 
		R.drawable.share_icon_0, R.drawable.share_icon_1,  R.drawable.share_icon_3 };

	/**
	 * Static, so every dialog this class opens shares it; a tap writes it and onComplete reads it.
	 */
	private static int channel;

	public static void showSayShare(final Activity activity, final SayFragModel.GoodItem item) {
		final Dialog dialog = new Dialog(activity, R.style.img_dialog);
		dialog.setContentView(R.layout.popup_sayshare);
		// A touch outside does not close the dialog; only a tap on say_img or a finished share
		// closes it.
		dialog.setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
		wlp.width = PhoneUtil.getScreenWidth(null);

		dialog.findViewById(R.id.say_img).setOnClickListener(new View.OnClickListener() {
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
				BuLog.d("platform === " + platform + " , " + eCode + " , " + entity);
				// Only eCode 200 sends the report, with share_page_type fixed at 3 and
				// page_type_id taken from the item; any other code only dismisses the dialog.
				if (eCode == 200) {
					ApiHtppConn.connUrl("Share/index?user_id=" + VelronoApplication.userAuthdata.id
							+ "&share_page_type=3&page_type_id=" + item.id + "&channel=" + channel);
				}
				dialog.dismiss();
			}

		};
		
		final String title = activity.getResources().getString(R.string.say_share_title);
		final String content = item.product_desc;
		final String contenturl = item.link.substring(item.link.indexOf("http")); //去掉链接中http之前多余的部分
		final String imgurl = item.img;
		
        View.OnClickListener itemClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Views without a tag ignore taps; every option built below gets an Integer tag.
				if (v.getTag() == null) {
					return;
				}
				int index = (Integer) v.getTag();
				switch (index) {
				case 0:
					// weixin
					channel = 2;
					shareInstance.share2Weixin(title, content, contenturl, imgurl, false, listener);
					break;
				case 1:
					// circle
					channel = 1;
					shareInstance.share2WeixinCircle(content, contenturl, imgurl, false, listener);
					break;
				case 2:
					// qq
					channel = 4;
					shareInstance.share2QQ(title, content, contenturl, imgurl, listener);
					break;
				}
			}
		};
		
		LinearLayout top = (LinearLayout) dialog.findViewById(R.id.share_item_layout);

		String[] names = activity.getResources().getStringArray(R.array.sayshares);
		// Builds exactly three options, so R.array.sayshares must hold at least three names.
		for (int i = 0; i < 3; i++) {
			View view = View.inflate(activity, R.layout.popup_share_item, null);
			view.setOnClickListener(itemClick);

			view.setTag(i);
			ImageView imv = (ImageView) view.findViewById(R.id.imv);
			imv.setImageResource(mShareImgIds[i]);
			
			ViewGroup.LayoutParams layoutParams = imv.getLayoutParams();
			
			// Forces the icon to a 52dp square, converted to pixels for the device density.
			int imgSize = BuUtil.dip2px(52.0F);
			layoutParams.height = imgSize;
			layoutParams.width = imgSize;

			TextView tv = (TextView) view.findViewById(R.id.txt);
			tv.setText(names[i]);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// Equal weight with MATCH_PARENT gives each option one third of the row.
			lp.weight = 1;
			top.addView(view, lp);
		}

		dialog.show();
	}

}
