package com.velrono.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.talteto.android.utils.ActivityUtil;
import com.velrono.android.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CustomUrlBridgeActivityTest extends AppTestBase {

	private static final String LINK = "budou://m.api.shop.example/";

	@Test
	public void opensLinksFromOutside() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityUtil.mAppsList.clear(); // the app is not open

		// a web page or another app opens a budou:// link: the bridge takes it, passes it on and closes
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "jump?nav=1&url="
				+ Uri.encode("http://m.shop.example/product?id=101"))).addCategory(Intent.CATEGORY_BROWSABLE);
		assertEquals(CustomUrlBridgeActivity.class.getName(),
				app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
		CustomUrlBridgeActivity bridge = Robolectric.buildActivity(CustomUrlBridgeActivity.class, view).setup().get();
		assertTrue(bridge.isFinishing());
		Intent main = startedIntent(MainActivity.class);
		assertEquals("http://m.shop.example/product?id=101", main.getBundleExtra("MainActivity_bundle").getString("url"));

		open(LINK + "huodong?id=2");
		assertEquals("2", startedIntent(MainActivity.class).getStringExtra("GoodsListActivityID"));
		// the id is read wherever it stands among the parameters; a link without one passes none
		open(LINK + "huodong?from=push&id=3");
		assertEquals("3", startedIntent(MainActivity.class).getStringExtra("GoodsListActivityID"));
		open(LINK + "huodong");
		assertNull(startedIntent(MainActivity.class).getStringExtra("GoodsListActivityID"));

		// sign-in, the account and the Baichuan pages (order list, cart) ask a signed-out user to sign in first
		for (String link : new String[] { LINK + "login", LINK + "account", LINK + "bc/showCart",
				LINK + "bc/showPage?url=" + Uri.encode("http://h5.m.taobao.com/awp/mtb/mtb.htm") }) {
			open(link);
			assertEquals(link, startedIntent(BudouLoginActivity.class).getDataString());
		}
	}

	private static void open(String link) {
		Robolectric.buildActivity(CustomUrlBridgeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
	}

	private static Intent startedIntent(Class<?> screen) {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}
}
