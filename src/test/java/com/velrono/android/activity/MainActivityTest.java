/*
 * Robolectric tests of the main tab screen. They cover the four tabs and the first tab's topics,
 * the sign-in prompt on the first open, the camera's sign-in request, a home popup shown once, a
 * stored interstitial and its link, the toast when the network drops, and the tracking upload when
 * Wi-Fi returns. Screens are read through texts, which walks only shown views. Several tests build
 * MainActivity twice to show what the second open skips.
 */
package com.velrono.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellara.android.apps.R;
import com.talteto.android.activity.GoodsListActivity;
import com.velrono.android.AppTestBase;
import com.velrono.android.bean.InterstitialBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.facade.DeviceBizTest;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.service.BindService;
import com.velrono.android.service.PullService;
import com.velrono.android.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

	@Test
	public void showsTheFourTabsWithTheFirstTabsTopics() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// texts gathers non-empty TextView texts in tree order, so the list follows the
		// indicator's tab order.
		List<String> titles = texts(main.findViewById(R.id.indicator));
		assertEquals("[精选, 说说, 消息, 我的]", titles.toString());
		// Topics arrive after setup, so the pager's texts are polled until a known topic title
		// appears among them.
		waitFor("the topics of content/getTopicByPage", () -> texts(main.findViewById(R.id.pager)).contains("宝宝第一口辅食怎么选"));
		// AbstractMainTabActivity binds BindService
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().contains(main.connection));
	}

	@Test
	public void asksForSignInOnTheFirstOpenOnly() {
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BudouLoginActivity.class.getName(), login.getComponent().getClassName());
		// The first build starts BudouLoginActivity with BudouLoginActivity_isFirst set to true. A
		// second build must start nothing.
		assertTrue(login.getBooleanExtra("BudouLoginActivity_isFirst", false));
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void cameraAsksASignedOutUserToSignIn() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.camera).performClick();
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(BudouLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// The sign-in is started for a result, with CALL_BACK_LOGIN_CAMERA as its request code.
		assertEquals(MainActivity.CALL_BACK_LOGIN_CAMERA, login.requestCode);
	}

	@Test
	public void showsTheHomePopupOnce() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// Usersysconf/getPopwindow?page=home_page: a picture shown once (frequency 2)
		waitFor("the home popup", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog popup = ShadowDialog.getLatestDialog();
		assertNotNull(((ImageView) popup.findViewById(R.id.imv_bg)).getDrawable());
		popup.findViewById(R.id.imv_close).performClick();
		assertFalse(popup.isShowing());
		// A second MainActivity gets 3 s to run. The latest dialog is still the closed popup,
		// which shows that no new popup was made.
		Robolectric.buildActivity(MainActivity.class).setup();
		runFor(3000);
		assertEquals(popup, ShadowDialog.getLatestDialog());
	}

	@Test
	public void showsAStoredInterstitialAndItsLink() throws Exception {
		// KEY_FIRST_OPEN is set to false so this build is not a first open and does not start the
		// sign-in prompt ahead of the interstitial.
		VelronoPerference.saveBoolean(RuntimeEnvironment.getApplication(), MainActivity.KEY_FIRST_OPEN, false);
		// Times are in seconds. The window began 60 s ago and ends 3600 s from now, so the
		// interstitial is current.
		long now = System.currentTimeMillis() / 1000;
		// as GetResourceTask stores a server's interstitial_infos for the main page
		VelronoBusiness.getInstance(RuntimeEnvironment.getApplication()).addInterstitial(new InterstitialBean(new JSONObject()
				.put("id", "7").put("page_name", "/main").put("time_begin", now - 60).put("time_end", now + 3600)
				.put("img_url", "http://img.shop.example/pop/ad_600x800.png")
				.put("link_url", "budou://m.api.shop.example/huodong?id=2")));
		// The interstitial is loaded after it is stored and before MainActivity is built. This
		// order matches how MainActivity finds it.
		Utils.loadInterstitialData(RuntimeEnvironment.getApplication());
		Robolectric.buildActivity(MainActivity.class).setup();
		PopupWindowActivity ad = startedActivity(PopupWindowActivity.class);
		waitFor("the interstitial picture", () -> ((ImageView) ad.findViewById(R.id.content)).getDrawable() != null);
		ad.findViewById(R.id.content).performClick();
		// The ad's link_url is a huodong link with id=2. Tapping the picture opens
		// GoodsListActivity with "2" and closes the ad.
		assertEquals("2", startedActivity(GoodsListActivity.class).getIntent().getStringExtra("GoodsListActivityID"));
		assertTrue(ad.isFinishing());
	}

	@Test
	public void warnsWhenTheNetworkDrops() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// The broadcast is sent only after setup, once MainActivity is listening for
		// PullService.ACTION_NETWORK_DISCONNECT.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PullService.ACTION_NETWORK_DISCONNECT));
		runFor(100);
		assertEquals("亲，网络好像有点问题~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendsTheTrackingDataWhenWifiComesOn() throws Exception {
		signIn(newMobile());
		Robolectric.buildActivity(MainActivity.class).setup(); // opened on the mobile network
		// onBind is called by hand on a created BindService, so the service's scheduled send is
		// set up without a real binding.
		Robolectric.buildService(BindService.class).create().get().onBind(new Intent());
		shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS); // the send 10 s after the start finds nothing yet
		// Yesterday's tracking file is created only after that first send, so only the Wi-Fi
		// broadcast can upload it. The upload is seen as the file being removed.
		File tracking = DeviceBizTest.yesterdaysTracking();
		DeviceBizTest.wifiOn();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PullService.ACTION_WIFI_CONNECT));
		waitFor("the upload", () -> !tracking.exists());
	}

	/** The texts of the visible views, in order. */
	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// isShown is false when this view or any ancestor is not visible. Returning early then
		// skips the whole subtree.
		if (!v.isShown()) {
			return out;
		}
		// Only TextViews with text count, so empty labels add nothing.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		// Children are added after their parent, depth first, which keeps the on-screen order.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
