/*
 * Robolectric tests of the account-and-password sign-in screen and its other routes: registration,
 * and sign-in through Taobao, QQ, Weibo and WeChat. They reuse closesSignedIn, installWeChat and
 * me from BudouLoginActivityTest. Each route is therefore judged the same way: the screen finishes
 * with RESULT_OK, and the server's record for the stored user shows which service created the
 * account.
 */
package com.velrono.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bellara.android.apps.R;
import com.bellara.android.apps.wxapi.WXEntryActivity;
import com.tencent.tauth.Tencent;
import com.velrono.android.AppTestBase;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.http.NetworkUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class LoginActivityTest extends AppTestBase {

	@Test
	public void signsInWithAccountAndPasswordByDynamicKey() throws Exception {
		// A fresh mobile with a u prefix gives a new username. The account is registered on the
		// server directly, so the screen is used only to sign in.
		String name = "u" + newMobile();
		long id = server("http://passport.rebate.example/mobileapi/i/user/reg?username=" + name + "&useremail=" + name
				+ "@mail.example&userpw=secret123").getJSONObject("data").getLong("userid");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText("secret123");
		login.findViewById(R.id.btn_login).performClick();
		BudouLoginActivityTest.closesSignedIn(login);
		// The id the app stores must be the same userid that the register call returned.
		assertEquals(id, VelronoApplication.userAuthdata.id);
	}

	@Test
	public void theRegisterLinkOpensRegistrationWhoseAccountSignsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_reg).performClick();
		// Registration is started for a result. Feeding RESULT_OK back through receiveResult
		// checks that the login screen passes RESULT_OK on and finishes, without RegActivity ever
		// running.
		ShadowActivity.IntentForResult reg = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(RegActivity.class.getName(), reg.intent.getComponent().getClassName());
		shadowOf(login).receiveResult(reg.intent, Activity.RESULT_OK, new Intent());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(login.isFinishing());
	}

	@Test
	public void signsInThroughTaobao() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.taobao_login).performClick();
		BudouLoginActivityTest.closesSignedIn(login);
		assertEquals(NetworkUtils.bcId, me().getString("username"));
	}

	@Test
	public void signsInThroughQQ() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Tencent.createInstance("YOUR_QQ_APP_ID", login).logout(login); // a fresh QQ session
		runFor(1000);
		login.findViewById(R.id.qq_login).performClick();
		BudouLoginActivityTest.closesSignedIn(login);
		assertTrue(me().getString("username").startsWith("qq_"));
	}

	@Test
	public void signsInThroughWeibo() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.sina_login).performClick();
		BudouLoginActivityTest.closesSignedIn(login);
		// Accounts created through Weibo sign-in are named with a sina_ prefix.
		assertTrue(me().getString("username").startsWith("sina_"));
	}

	@Test
	public void signsInThroughWeChat() throws Exception {
		BudouLoginActivityTest.installWeChat();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.wechat_login).performClick();
		// WeChat answers through WXEntryActivity, which hands the code to the phone sign-in screen
		startedActivity(WXEntryActivity.class);
		// Here WXEntryActivity's follow-up starts a new BudouLoginActivity. That screen, not the
		// LoginActivity, is the one that must close signed in.
		BudouLoginActivity withCode = startedActivity(BudouLoginActivity.class);
		BudouLoginActivityTest.closesSignedIn(withCode);
		assertTrue(me().getString("username").startsWith("微信用户"));
	}

	/**
	 * Delegates to the shared me(), so these tests read the same getUserInfo record as
	 * BudouLoginActivityTest.
	 */
	static JSONObject me() throws Exception {
		return BudouLoginActivityTest.me();
	}
}
