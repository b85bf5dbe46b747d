/*
 * Covers four ways the registration screen creates an account: by e-mail, through WeChat, through
 * Taobao, and by phone with an SMS code and a password. Each test ends by using
 * BudouLoginActivityTest helpers to check that the screen closed signed in and that the server's
 * profile holds the expected e-mail, name or mobile. The phone path spans three activities. The
 * test passes their results back by hand, from the last screen to the first.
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
import com.velrono.android.AppTestBase;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.http.NetworkUtils;
import com.velrono.android.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class RegActivityTest extends AppTestBase {

	@Test
	public void registersByEmail() throws Exception {
		// A fresh mobile number with a letter prefix serves as a new username and, with a domain
		// added, as its e-mail.
		String name = "u" + newMobile();
		RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
		((EditText) reg.findViewById(R.id.reg_username)).setText(name);
		((EditText) reg.findViewById(R.id.reg_email)).setText(name + "@mail.example");
		((EditText) reg.findViewById(R.id.reg_password)).setText("secret123");
		reg.findViewById(R.id.btn_confirm_mail).performClick();
		BudouLoginActivityTest.closesSignedIn(reg);
		assertEquals(reg.getString(R.string.register_toast_success), ShadowToast.getTextOfLatestToast());
		assertEquals(name + "@mail.example", BudouLoginActivityTest.me().getString("email"));
	}

	@Test
	public void signsUpThroughWeChat() throws Exception {
		BudouLoginActivityTest.installWeChat();
		ActivityController<RegActivity> controller = Robolectric.buildActivity(RegActivity.class).setup();
		RegActivity reg = controller.get();
		reg.findViewById(R.id.wechat_login).performClick();
		// WeChat answers through WXEntryActivity, which hands the code back to this screen
		startedActivity(WXEntryActivity.class);
		// After WXEntryActivity, the next started activity must be RegActivity carrying the code.
		// Delivering that intent through newIntent lets the existing screen finish the sign-up.
		Intent withCode = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RegActivity.class.getName(), withCode.getComponent().getClassName());
		controller.newIntent(withCode);
		BudouLoginActivityTest.closesSignedIn(reg);
		assertTrue(BudouLoginActivityTest.me().getString("username").startsWith("微信用户"));
	}

	@Test
	public void signsUpThroughTaobao() throws Exception {
		RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
		reg.findViewById(R.id.taobao_login).performClick();
		BudouLoginActivityTest.closesSignedIn(reg);
		assertEquals(NetworkUtils.bcId, BudouLoginActivityTest.me().getString("username"));
	}

	@Test
	public void registersByPhoneWithSmsCodeAndPassword() throws Exception {
		String mobile = newMobile();
		RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
		reg.findViewById(R.id.tab_btn_phone).performClick();
		((EditText) reg.findViewById(R.id.reg_phone)).setText(mobile);
		reg.findViewById(R.id.btn_confirm_phone).performClick();
		// The code screen starts only after a server call, so the test waits for it. Peeking
		// leaves the intent queued and keeps toCode for handing the result back to reg later.
		waitFor("the code screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent toCode = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		RegisterSubmitVerifyCodeActivity code = startedActivity(RegisterSubmitVerifyCodeActivity.class);
		((EditText) code.findViewById(R.id.verify_code_input)).setText(smsCode(mobile));
		code.findViewById(R.id.submit_verify_code_btn).performClick();
		Intent toPassword = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		PhoneRegPasswordActivity password = startedActivity(PhoneRegPasswordActivity.class);
		((EditText) password.findViewById(R.id.set_password)).setText("secret123");
		password.findViewById(R.id.btn_confirm).performClick();
		waitFor("the registration", password::isFinishing);
		// each screen hands the result back to the one that started it
		shadowOf(code).receiveResult(toPassword, shadowOf(password).getResultCode(), shadowOf(password).getResultIntent());
		// code's result is read only after it has received password's result, so this call must
		// come second.
		shadowOf(reg).receiveResult(toCode, shadowOf(code).getResultCode(), shadowOf(code).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		// The profile's mobile shows the account was made for this number. The login call that
		// follows sends the MD5 of the new password and must return the same user id.
		assertEquals(mobile, BudouLoginActivityTest.me().getString("mobile"));
		// the new password signs in
		assertEquals(VelronoApplication.userAuthdata.id, server("http://passport.rebate.example/mobileapi/i/user/login?account_name="
				+ mobile + "&userpw=" + Utils.getMD5Str("secret123")).getJSONObject("data").getLong("userid"));
	}
}
