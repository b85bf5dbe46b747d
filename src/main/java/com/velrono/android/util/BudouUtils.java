package com.velrono.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.velrono.android.activity.BudouLoginActivity;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.manager.AlibabaSDKManager;

import java.net.URLEncoder;

/**
 * budou:// 链接的处理
 */
public class BudouUtils {

	public static final String BUDOU_SCHEME = "budou";

	/**
	 * Prefix that turns any web url into a showPage link, with the target carried in the url
	 * parameter.
	 */
	private static final String BAICHUAN_PAGE = BUDOU_SCHEME + "://m.api.shop.example/bc/showPage?url=";

	public static boolean isBudouScheme(String url) {
		return url != null && url.startsWith(BUDOU_SCHEME + "://");
	}

	/** 打开了页面时返回true */
	public static boolean openBudouScheme(Context context, String url) {
		// Passes no fragment, no extras and -1 as the request code.
		return openBudouScheme(context, null, url, null, -1);
	}

	/**
	 * 有fragment时由fragment接收结果；extras加到打开的页面上
	 */
	public static boolean openBudouScheme(Context context, Fragment fragment, String url, Bundle extras,
			int requestCode) {
		// && short-circuits, so Utils.openScheme only ever sees budou links; any other url returns
		// false without opening anything.
		return isBudouScheme(url) && Utils.openScheme(context, fragment, url, extras, requestCode);
	}

	/** 淘宝、天猫的网页，交给百川打开 */
	public static boolean isBaicuanUrl(String url) {
		// The http prefix also matches https urls.
		if (url == null || !url.startsWith("http")) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		// A suffix match on the host, so h5.m.taobao.com and detail.tmall.com both pass.
		return host != null && (host.endsWith("taobao.com") || host.endsWith("tmall.com"));
	}

	/**
	 * 百川页面：bc/showPage?url=、bc/showCart、bc/showItemDetail?itemId=…，淘宝网页按showPage打开。
	 * 未登录时先登录（REQUEST_CODE_LOGIN_BAICHUAN），登录页把url带回给调用方再处理。
	 */
	public static void processBaicuanUrl(WebView webView, Activity activity, Fragment fragment, String url) {
		if (!isBudouScheme(url)) {
			url = BAICHUAN_PAGE + URLEncoder.encode(url);
		}
		if (!Utils.isUserOAuthValid()) {
			Intent intent = new Intent(activity, BudouLoginActivity.class);
			// The url travels as the intent data so the login page can hand it back. Any scb/fcb
			// parameters are still present at this point.
			intent.setData(Uri.parse(url));
			if (fragment != null) {
				fragment.startActivityForResult(intent, BaseSherlockActivity.REQUEST_CODE_LOGIN_BAICHUAN);
			} else {
				activity.startActivityForResult(intent, BaseSherlockActivity.REQUEST_CODE_LOGIN_BAICHUAN);
			}
			return;
		}
		if (webView == null) {
			// 没有网页可回调时去掉js回调参数
			url = url.replaceAll("([?&])(scb|fcb)=[^&]*", "$1");
		}
		// Any path other than these three falls through every branch, and nothing is opened.
		String path = Uri.parse(url).getPath();
		if ("/bc/showPage".equals(path)) {
			AlibabaSDKManager.showPage(webView, activity, url);
		} else if ("/bc/showCart".equals(path)) {
			AlibabaSDKManager.showCart(webView, activity, url);
		} else if ("/bc/showItemDetail".equals(path)) {
			AlibabaSDKManager.showItemDetail(webView, activity, url);
		}
	}
}
