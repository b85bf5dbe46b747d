package com.velrono.android.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;

/**
 * 友盟分享：把标题、内容、链接和图片交给友盟的分享控制器，结果回调给调用者的 SnsPostListener。
 * openEditor 为 true 时先让用户编辑再分享（postShare），否则直接分享（directShare）。
 */
public class ShareUtil {

	private static final String DESCRIPTOR = "com.umeng.share";

	private final Activity mActivity;
	private final UMSocialService mController;

	public ShareUtil(Activity activity) {
		mActivity = activity;
		mController = UMServiceFactory.getUMSocialService(DESCRIPTOR);
	}

	public boolean share2Weixin(String title, String content, String url, String imgUrl,
			boolean openEditor, SnsPostListener listener) {
		return share(SHARE_MEDIA.WEIXIN, title, content, url, imgUrl, openEditor, listener);
	}

	public boolean share2WeixinCircle(String content, String url, String imgUrl, boolean openEditor,
			SnsPostListener listener) {
		return share(SHARE_MEDIA.WEIXIN_CIRCLE, null, content, url, imgUrl, openEditor, listener);
	}

	public boolean share2Weibo(String content, String url, String imgUrl, boolean openEditor,
			SnsPostListener listener) {
		return share(SHARE_MEDIA.SINA, null, content, url, imgUrl, openEditor, listener);
	}

	public boolean share2QQ(String title, String content, String url, String imgUrl,
			SnsPostListener listener) {
		return share(SHARE_MEDIA.QQ, title, content, url, imgUrl, false, listener);
	}

	public boolean share2Qzone(String title, String content, String url, String imgUrl,
			boolean openEditor, SnsPostListener listener) {
		return share(SHARE_MEDIA.QZONE, title, content, url, imgUrl, openEditor, listener);
	}

	/**
	 * 复制到剪贴板
	 */
	public boolean share2Copy(String text) {
		ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
		return true;
	}

	private boolean share(SHARE_MEDIA platform, String title, String content, String url,
			String imgUrl, boolean openEditor, SnsPostListener listener) {
		StringBuilder text = new StringBuilder();
		if (!TextUtils.isEmpty(title)) {
			text.append(title).append('\n');
		}
		if (!TextUtils.isEmpty(content)) {
			text.append(content);
		}
		if (!TextUtils.isEmpty(url)) {
			text.append(' ').append(url);
		}
		mController.setShareContent(text.toString().trim());
		mController.setShareMedia(TextUtils.isEmpty(imgUrl) ? null : new UMImage(mActivity, imgUrl));
		if (openEditor) {
			mController.postShare(mActivity, platform, listener);
		} else {
			mController.directShare(mActivity, platform, listener);
		}
		return true;
	}
}
