/*
 * Posts status bar notifications that start an activity when tapped. notifyUserActivity picks the
 * target activity from the url, while the message methods always target the main tab page with the
 * PullMessage attached. Every path ends in notify, which wraps the intent in a PendingIntent and
 * posts it under a tag and id. clearAllNotification removes all of the app's notifications.
 */
package com.velrono.android.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.velrono.android.activity.BrowserActivity;
import com.velrono.android.activity.CustomUrlBridgeActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.PullMessage;

/**
 * 状态栏通知
 */
public class NotifyUtil {

	private static final String CHANNEL_ID = "velrono_push";

	/**
	 * 活动/推送通知，点击打开url：应用scheme交给CustomUrlBridgeActivity，网页用BrowserActivity
	 */
	public static void notifyUserActivity(Context context, String title, String content, String url,
			int id, int type) {
		Intent intent;
		// This check runs before the http test, so an app scheme link opens in
		// CustomUrlBridgeActivity with the url as the intent data.
		if (Utils.isVelronoScheme(url)) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url), context, CustomUrlBridgeActivity.class);
		} else if (url != null && url.startsWith("http")) {
			intent = new Intent(context, BrowserActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("nav", "1");
		} else {
			// Any other url, null included, goes to the main tab page as the targeturl extra.
			intent = new Intent(context, VelronoApplication.mIGetActivityClass.getMainTabActivity());
			intent.putExtra("targeturl", url);
		}
		// The type becomes the tag, so a new notification with the same type and id replaces the
		// one already shown.
		notify(context, String.valueOf(type), id, title, content, intent);
	}

	/** 跟单消息 */
	public static void notifyUserGendan(Context context, PullMessage message) {
		// Handled the same way as notifyUserGetVelrono; both go through notifyMessage.
		notifyMessage(context, message);
	}

	/** 返利到账消息 */
	public static void notifyUserGetVelrono(Context context, PullMessage message) {
		notifyMessage(context, message);
	}

	public static void clearAllNotification(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	/** 点击进入主页，由主页按targetmsg记录并打开targeturl */
	private static void notifyMessage(Context context, PullMessage message) {
		Intent intent = new Intent(context, VelronoApplication.mIGetActivityClass.getMainTabActivity());
		intent.putExtra("targetmsg", message);
		intent.putExtra("targeturl", message.getUrl());
		// The message type is used as the id under the fixed tag msg, so messages of one type
		// replace each other and only the latest stays visible.
		notify(context, "msg", message.getType(), message.getTitle(), message.getContent(), intent);
	}

	private static void notify(Context context, String tag, int id, String title, String content,
			Intent intent) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Starting an activity from a context that is not an Activity requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The id doubles as the request code. FLAG_UPDATE_CURRENT refreshes the extras of an
		// existing PendingIntent with the same id and target. A mutability flag such as
		// FLAG_IMMUTABLE is required on Android 12 and later.
		PendingIntent pi = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Android 8.0 and later need a channel. Creating an existing channel id again does not
			// change its importance.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getApplicationInfo().loadLabel(context.getPackageManager()),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// setAutoCancel removes the notification once it is tapped.
		builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(title)
				.setContentText(content).setContentIntent(pi).setAutoCancel(true);
		nm.notify(tag, id, builder.build());
	}
}
