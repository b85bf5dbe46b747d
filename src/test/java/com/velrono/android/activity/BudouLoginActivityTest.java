/*
 * Robolectric tests of the phone sign-in screen, plus helpers that the other sign-in tests share.
 * Each successful path ends the same way: the screen finishes with RESULT_OK, and the server's
 * getUserInfo for the stored id and verify code returns an account whose username shows which
 * service made it. The failure paths cover a number that is too short and a rejected code, where
 * the server's info string is shown and no user id is kept. installWeChat, closesSignedIn and me
 * are package-visible so LoginActivityTest can reuse them.
 */
package com.velrono.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bellara.android.apps.R;
import com.bellara.android.apps.wxapi.WXEntryActivity;
import com.tencent.tauth.Tencent;
import com.velrono.android.AppTestBase;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.http.NetworkUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class BudouLoginActivityTest extends AppTestBase {

	@Test
	public void signsInByPhoneAndSmsCode() throws Exception {
		String mobile = newMobile();
		// signIn returns the BudouLoginActivity it used, so its result code and the saved mobile
		// can be checked after it has closed.
		BudouLoginActivity login = signIn(mobile);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(mobile, VelronoApplication.userAuthdata.mobile);
	}

	@Test
	public void aShortPhoneGetsNoCode() {
		BudouLoginActivity login = Robolectric.buildActivity(BudouLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_phone_num)).setText("1391234");
		runFor(1000);
		login.findViewById(R.id.tv_get_verify_code_area).performClick();
		assertEquals(login.getString(R.string.error_phone_num),
				((TextView) login.findViewById(R.id.error_num_txt)).getText().toString());
	}

	@Test
	public void aWrongCodeShowsTheServersMessage() throws Exception {
		String mobile = newMobile();
		BudouLoginActivity login = Robolectric.buildActivity(BudouLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_phone_num)).setText(mobile);
		((EditText) login.findViewById(R.id.et_login_verify_code)).setText("1");
		login.findViewById(R.id.btn_login).performClick();
		TextView error = (TextView) login.findViewById(R.id.error_num_txt);
		// The error is polled because it comes from the server's reply. The same request is then
		// made directly to read the info field that the screen must show unchanged.
		waitFor("the error", () -> error.getText().length() > 0);
		// the server's error envelope reaches the screen as its own message
		String info = server("http://mall-wx.example/api/user/loginByMobile?mobilestep=2&rand_code=1&mobile=" + mobile)
				.getString("info");
		assertEquals(info, error.getText().toString());
		// A negative id means nobody is signed in after the rejected code.
		assertTrue(VelronoApplication.userAuthdata.id < 0);
	}

	@Test
	public void signsInThroughTaobao() throws Exception {
		BudouLoginActivity login = Robolectric.buildActivity(BudouLoginActivity.class).setup().get();
		runFor(1000);
		login.findViewById(R.id.taobao_login).performClick();
		closesSignedIn(login);
		// the account made for the Baichuan user, and the Baichuan id kept for the trade pages
		assertEquals(NetworkUtils.bcId, me().getString("username"));
	}

	@Test
	public void signsInThroughQQ() throws Exception {
		BudouLoginActivity login = Robolectric.buildActivity(BudouLoginActivity.class).setup().get();
		Tencent.createInstance("YOUR_QQ_APP_ID", login).logout(login); // a fresh QQ session
		runFor(1000);
		login.findViewById(R.id.qq_login).performClick();
		closesSignedIn(login);
		assertTrue(me().getString("username").startsWith("qq_"));
	}

	@Test
	public void signsInThroughWeChat() throws Exception {
		installWeChat();
		// The controller is kept so the intent carrying the WeChat code can be delivered to this
		// same screen with newIntent, instead of starting a second one.
		ActivityController<BudouLoginActivity> controller = Robolectric.buildActivity(BudouLoginActivity.class).setup();
		BudouLoginActivity login = controller.get();
		runFor(1000);
		login.findViewById(R.id.wechat_login).performClick();
		// WeChat answers through the app's WXEntryActivity, which hands the code to the sign-in screen
		WXEntryActivity entry = startedActivity(WXEntryActivity.class);
		assertTrue(entry.isFinishing());
		// The intent that WXEntryActivity starts targets BudouLoginActivity and carries the code.
		// It is handed to the existing screen below rather than built into a new one.
		Intent withCode = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BudouLoginActivity.class.getName(), withCode.getComponent().getClassName());
		controller.newIntent(withCode);
		closesSignedIn(login);
		assertTrue(me().getString("username").startsWith("微信用户")); // the WeChat nickname
	}

	@Test
	public void agreementLinkOpensTheAgreementPage() {
		BudouLoginActivity login = Robolectric.buildActivity(BudouLoginActivity.class).setup().get();
		runFor(1000);
		login.findViewById(R.id.tv_user_agreement).performClick();
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://passport.store.example/reg/agreement_h5", page.getStringExtra("url"));
	}

	/** WeChat counts as installed, so the WeChat buttons go through its SDK. Shared with LoginActivityTest and RegActivityTest. */
	static void installWeChat() {
		// A bare PackageInfo with the com.tencent.mm package name is enough for the package
		// manager shadow to list WeChat as installed.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
	}

	/** The sign-in or registration screen closes with RESULT_OK once the server took the user. */
	static void closesSignedIn(Activity screen) {
		// Finishing is polled because it happens only after the server's reply. A screen that
		// finished with any other result code still fails the assert that follows.
		waitFor("the sign-in", screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	/** The signed-in user as the server knows them. */
	static JSONObject me() throws Exception {
		// The id and verifyCode kept in userAuthdata are sent as userid and oauth_code, so this
		// call works only if the app stored both. The data object is the account record, whose
		// username the tests compare.
		return server("http://api.shop.example/api/user/getUserInfo?userid=" + VelronoApplication.userAuthdata.id
				+ "&oauth_code=" + VelronoApplication.userAuthdata.verifyCode).getJSONObject("data");
	}
}
