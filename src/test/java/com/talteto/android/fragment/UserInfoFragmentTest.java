/*
 * Covers the me tab, page 3 of MainActivity. The first test checks the masked nickname and the
 * avatar taken from the image loader's memory cache, then checks where the daren, order, cart,
 * phone and QQ group entries lead. The second test signs in through the login screen's button,
 * logs out from the tab, and checks that the screen, the stored token, the SDK session and the
 * server all show the session as ended.
 */
package com.talteto.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.bellara.android.apps.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.talteto.android.activity.ApplyForDarenActivity;
import com.velrono.android.AppTestBase;
import com.velrono.android.activity.BudouLoginActivity;
import com.velrono.android.activity.MainActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.io.VelronoPerference;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class UserInfoFragmentTest extends AppTestBase {

	@Test
	public void meTabShowsProfileAndOpensDarenOrdersCartSupportAndQQGroup() throws Exception {
		String mobile = newMobile();
		signIn(mobile);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3, false);
		runFor(200);
		View root = ChooseFragmentTest.fragment(main, UserInfoFragment.class).getView();
		TextView title = (TextView) root.findViewById(R.id.usr_title);
		waitFor("the nickname", () -> title.getVisibility() == View.VISIBLE);
		// The nickname keeps the mobile's first three and last four characters, so a mobile
		// 12345678901 shows as 123****8901.
		assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), title.getText().toString());
		String avatar = VelronoApplication.userAuthdata.avatar;
		// The wait ends once the loader has cached a bitmap for the avatar URI, and the short
		// runFor then lets it reach the ImageView.
		waitFor("the avatar", () -> !MemoryCacheUtils.findCachedBitmapsForImageUri(avatar,
				ImageLoader.getInstance().getMemoryCache()).isEmpty());
		runFor(100);
		List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(avatar, ImageLoader.getInstance().getMemoryCache());
		// assertSame requires the ImageView to hold the cached bitmap instance itself, not an
		// equal one.
		assertSame(cached.get(0), ((BitmapDrawable) ((ImageView) root.findViewById(R.id.usr_head)).getDrawable()).getBitmap());

		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		root.findViewById(R.id.usr_request_daren).performClick();
		assertEquals(ApplyForDarenActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		// Clearing the log means index 0 is the order page and index 1 the cart, in the order of
		// the two clicks.
		ShadowLog.clear();
		root.findViewById(R.id.usr_order).performClick();
		root.findViewById(R.id.usr_goshop).performClick();
		List<ShadowLog.LogItem> trade = ShadowLog.getLogsForTag("AlibabaSDK");
		assertEquals("trade page opened: page http://h5.m.taobao.com/awp/mtb/mtb.htm?#!/awp/mtb/olist.htm?sta=4",
				trade.get(0).msg);
		assertEquals("trade page opened: cart", trade.get(1).msg);

		root.findViewById(R.id.usr_tel).performClick();
		// The confirm dialog's right button is the one that places the call.
		ShadowDialog.getLatestDialog().findViewById(com.talteto.android.lib.R.id.rl_right_button).performClick();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4001234567", call.getDataString());

		root.findViewById(R.id.usr_store).performClick();
		// The QQ group entry copies the group number to the clipboard and shows a toast.
		ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("123456789", cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(main.getString(R.string.qq_group_num_copied), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logsOutFromTheMeTab() throws Exception {
		BudouLoginActivity login = Robolectric.buildActivity(BudouLoginActivity.class).setup().get();
		runFor(1000);
		login.findViewById(R.id.taobao_login).performClick(); // signed in through Taobao: a Baichuan session too
		waitFor("the sign-in", login::isFinishing);
		// The session is captured before logging out because logging out clears userAuthdata.
		String session = "userid=" + VelronoApplication.userAuthdata.id + "&oauth_code=" + VelronoApplication.userAuthdata.verifyCode;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3, false);
		runFor(200);
		View root = ChooseFragmentTest.fragment(main, UserInfoFragment.class).getView();
		root.findViewById(R.id.usr_loginout).performClick();
		// In the log-out dialog the left button is the one that confirms, unlike the call dialog
		// above.
		ShadowDialog.getLatestDialog().findViewById(com.talteto.android.lib.R.id.rl_left_button).performClick();
		View me = root;
		waitFor("the log-out", () -> me.findViewById(R.id.usr_login_str).getVisibility() == View.VISIBLE);
		assertEquals(main.getString(R.string.menu_toast_logout), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, root.findViewById(R.id.usr_loginout).getVisibility());
		// After log-out the stored token's id reads -1.
		assertEquals(-1, VelronoPerference.getAuthToken(main).id); // the stored session is gone
		assertNull(AlibabaSDK.getService(LoginService.class).getSession()); // and the Baichuan one
		// The server now answers the old session with status 10001.
		assertEquals(10001, server("http://api.shop.example/api/user/getUserInfo?" + session).getInt("status"));
	}
}
