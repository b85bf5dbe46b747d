/*
 * A bottom popup that shares through the Umeng UMSocialService to one of three platforms, or
 * copies text. Each button click comes back through onClick, which picks the platform by view id
 * and passes the stored controller, activity and post listener to postShare. Share content is
 * taken from the controller, while shareContent is used only by the copy button and must be set by
 * the caller before it does anything.
 */
package com.velrono.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talteto.android.lib.R;
import com.velrono.android.util.UIUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class BudouShareBoard extends PopupWindow implements View.OnClickListener {

	private SocializeListeners.SnsPostListener listener;
	private UMSocialService mController;
	private Activity mActivity;
	/**
	 * Text for the copy button; null or empty turns that button into a no-op.
	 */
	private String shareContent;

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public BudouShareBoard(Activity act,
			UMSocialService controller, SocializeListeners.SnsPostListener l) {
		super(act);
		mActivity = act;
		listener = l;
		mController = controller;
		initView(act);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_share_to_3rd_party, null);
		view.findViewById(R.id.iv_close_share).setOnClickListener(this);
		view.findViewById(R.id.iv_weixin_circle_share).setOnClickListener(this);
		view.findViewById(R.id.iv_weixin_share).setOnClickListener(this);
		view.findViewById(R.id.iv_weibo_share).setOnClickListener(this);
		view.findViewById(R.id.iv_copy_url).setOnClickListener(this);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A non-null background lets the focusable popup close on outside touches and the back
		// key.
		setBackgroundDrawable(new BitmapDrawable());
		setTouchable(true);
	}

	/**
	 * Sharing buttons leave the popup open; only the close button dismisses it.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_close_share) {
			dismiss();
		} else if (id == R.id.iv_weixin_circle_share) {
			performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
		} else if (id == R.id.iv_weixin_share) {
			performShare(SHARE_MEDIA.WEIXIN);
		} else if (id == R.id.iv_weibo_share) {
			performShare(SHARE_MEDIA.SINA);
		} else if (id == R.id.iv_copy_url) {
			if (!TextUtils.isEmpty(shareContent)) {
				UIUtils.textViewCopy(mActivity, shareContent);
			}
		}
	}

	private void performShare(SHARE_MEDIA platform) {
		// The result of the post is reported to the listener given to the constructor.
		mController.postShare(mActivity, platform, listener);
	}
}
