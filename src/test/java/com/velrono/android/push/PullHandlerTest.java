/*
 * Drives the push and pull path end to end on one signed-in fresh process. Starting PullService
 * must schedule exactly two alarms, one per pull action, and once the certificate has loaded, push
 * setup must record "mipush" as the provider. Firing both alarms must post two notifications, and
 * the message's tap intent must lead through CustomUrlBridgeActivity to a goods list. A MiPush
 * message carrying a launch time a minute ahead must post nothing until its own alarm fires.
 */
package com.velrono.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.velrono.android.AppTestBase;
import com.velrono.android.activity.CustomUrlBridgeActivity;
import com.velrono.android.facade.DeviceBizTest;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.service.PullService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

public class PullHandlerTest extends AppTestBase {

	@Test
	public void registersShowsPushesAndPullsOnAlarms() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DeviceBizTest.freshProcess();
		signIn(newMobile());
		VelronoPerference.saveString(app, "pull_forbidden_start_time", "000000"); // pushes allowed all day
		VelronoPerference.saveString(app, "pull_forbidden_end_time", "235959");
		// The shadows let the test list scheduled alarms, fire them by hand and read posted
		// notifications by tag and id.
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

		// the app's PullService sets the two pull alarms and loads the device certificate; then MiPush registers,
		// the server takes the signed token and the app keeps its push provider
		Robolectric.buildService(PullService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// Collects the action of each alarm's saved intent, so the check does not depend on the
		// order the alarms were set.
		List<String> pulls = new ArrayList<String>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			pulls.add(shadowOf(alarm.operation).getSavedIntent().getAction());
		}
		// With a size of 2, containsAll of the two distinct actions means exactly one alarm per
		// pull action.
		assertEquals(2, pulls.size());
		assertTrue(pulls.containsAll(Arrays.asList(PullService.ACTION_START_MSG_PULL, PullService.ACTION_START_NTC_PULL)));
		waitFor("the certificate", () -> VelronoApplication.loadCertFinish);
		PushUtils.setupPushService(app);
		// The empty default keeps the comparison false until registration has saved a provider.
		waitFor("the token", () -> "mipush".equals(VelronoPerference.getString(app, PushUtils.PUSH_PROVIDER, "")));

		// the pull alarms: UiReceiver pulls the user's messages and the notices from the push host
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// Firing an alarm delivers its saved intent, which starts that pull.
			alarms.fireAlarm(alarm);
		}
		waitFor("the pulled message and notice", () -> notifications.size() == 2);
		// The message is looked up under tag "11" and id 0, while the notice below uses tag "-1"
		// and id 7001.
		Notification message = notifications.getNotification("11", 0);
		assertEquals("欢迎来到布兜，快去看看今天的特卖吧", message.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("布兜特卖", notifications.getNotification("-1", 7001).extras.getString(Notification.EXTRA_TITLE));
		// a tap on the message opens its link through CustomUrlBridgeActivity
		shadowOf(app).clearNextStartedActivities();
		Robolectric.buildActivity(CustomUrlBridgeActivity.class, shadowOf(message.contentIntent).getSavedIntent()).setup();
		assertEquals("1", shadowOf(app).getNextStartedActivity().getStringExtra("GoodsListActivityID"));

		// a pushed notice with a time is shown by PushShowReceiver when its alarm goes off
		SimpleDateFormat beijing = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		// The launch time is written as GMT+8 wall-clock time, so it is one minute after now
		// whatever the device zone is. Locale.US keeps the digits ASCII.
		beijing.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		JSONArray push = new JSONArray().put(new JSONObject().put("id", "8001").put("title", "限时特卖")
				.put("content", "今晚八点开抢").put("btn_link", "budou://m.api.shop.example/huodong?id=3")
				.put("lunch_time", beijing.format(new Date(System.currentTimeMillis() + 60000))));
		// The broadcast names MiPushMessageReceiver explicitly and passes the JSON array as the
		// "content" extra.
		app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setClassName(app,
				MiPushMessageReceiver.class.getName()).putExtra("content", push.toString()));
		runFor(200);
		// Still two: a notice whose time lies ahead is not shown on receipt.
		assertEquals(2, notifications.size());
		// Fires the earliest scheduled alarm, which the test expects to be the one set for the
		// notice.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		runFor(200);
		// The notice is posted under tag "-1", with the push's "id" 8001 as its notification id.
		assertEquals("限时特卖", notifications.getNotification("-1", 8001).extras.getString(Notification.EXTRA_TITLE));
	}
}
