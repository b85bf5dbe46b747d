/*
 * Calls BudouUtils.openBudouScheme on one plain activity and reads what it started from the
 * activity's shadow. Jump links must open BrowserActivity with decoded url and nav extras, and
 * huodong links must open GoodsListActivity with the id. The cart must send a guest to sign-in for
 * a result, and must leave a signed-in user on the same screen when the trade answers not paid.
 * Unknown paths must return false and start nothing.
 */
package com.velrono.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talteto.android.activity.GoodsListActivity;
import com.velrono.android.AppTestBase;
import com.velrono.android.activity.BrowserActivity;
import com.velrono.android.activity.BudouLoginActivity;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.UserOAuthData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** budou:// links as the server sends them (home banners, pushes, web pages). */
public class BudouUtilsTest extends AppTestBase {

	/**
	 * JUnit 4 builds a new test instance for each test, so each test gets its own activity and
	 * empty started-activity queue.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void aJumpLinkOpensItsPageInTheBrowser() {
		String link = "budou://m.api.shop.example/jump?url=http%3A%2F%2Fm.shop.example%2Fproduct%3Fid%3D101&nav=1";
		assertTrue(BudouUtils.openBudouScheme(activity, link));
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://m.shop.example/product?id=101", page.getStringExtra("url"));
		assertEquals("1", page.getStringExtra("nav"));
	}

	@Test
	public void aHuodongLinkOpensTheBrandsGoods() {
		assertTrue(BudouUtils.openBudouScheme(activity, "budou://m.api.shop.example/huodong?id=2"));
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoodsListActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("2", page.getStringExtra(GoodsListActivity.GoodsListActivityID));
	}

	@Test
	public void theCartAsksAGuestToSignInFirst() {
		String link = "budou://m.api.shop.example/bc/showCart";
		assertTrue(BudouUtils.openBudouScheme(activity, link));
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(BudouLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// The login screen must be started for a result under this request code, with the original
		// link carried as the intent's data.
		assertEquals(BaseSherlockActivity.REQUEST_CODE_LOGIN_BAICHUAN, login.requestCode);
		assertEquals(link, login.intent.getDataString());
	}

	@Test
	public void theCartOfASignedInUserGoesToBaichuanAndComesBackUnpaid() {
		// Setting the static auth data makes the user count as signed in for the cart link.
		VelronoApplication.userAuthdata = new UserOAuthData(10003, "code");
		assertTrue(BudouUtils.openBudouScheme(activity, "budou://m.api.shop.example/bc/showCart?scb=ok&fcb=fail"));
		runFor(300); // the trade page answers "not paid"
		// After the unpaid answer, nothing new is started and the activity is not finishing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void anUnknownPageOpensNothing() {
		// A path the scheme does not know returns false.
		assertFalse(BudouUtils.openBudouScheme(activity, "budou://m.api.shop.example/nosuchpage?id=1"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
