/*
 * Checks the password reset by phone. An account is first made on the server by a two-step mobile
 * sign-in. The test then goes through the reset screen, the SMS code screen and the new-password
 * screen. It expects the main tab screen, the same user id signed in, and a success toast.
 */
package com.velrono.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.bellara.android.apps.R;
import com.velrono.android.AppTestBase;
import com.velrono.android.application.VelronoApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RetrievePasswordByPhoneActivityTest extends AppTestBase {

	@Test
	public void resetsThePasswordBySmsCodeAndSignsIn() throws Exception {
		String mobile = newMobile(); // an account made by a phone sign-in
		// Step 1 asks the server to send a code. Step 2 sends that code back and returns the new
		// account's user id, which the reset must later sign in as.
		server("http://mall-wx.example/api/user/loginByMobile?mobilestep=1&mobile=" + mobile);
		long id = server("http://mall-wx.example/api/user/loginByMobile?mobilestep=2&mobile=" + mobile + "&rand_code="
				+ smsCode(mobile)).getJSONObject("data").getLong("userid");

		RetrievePasswordByPhoneActivity phone = Robolectric.buildActivity(RetrievePasswordByPhoneActivity.class).setup().get();
		((EditText) phone.findViewById(R.id.set_phone)).setText(mobile);
		phone.findViewById(R.id.btn_confirm).performClick();
		waitFor("the code screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		RegisterSubmitVerifyCodeActivity code = startedActivity(RegisterSubmitVerifyCodeActivity.class);
		((EditText) code.findViewById(R.id.verify_code_input)).setText(smsCode(mobile));
		code.findViewById(R.id.submit_verify_code_btn).performClick();
		// No wait is made here: the new-password screen is expected to have started by the time
		// the submit click returns.
		RetrievePasswordNewActivity newPassword = startedActivity(RetrievePasswordNewActivity.class);
		((EditText) newPassword.findViewById(R.id.set_pwd)).setText("newsecret1");
		((EditText) newPassword.findViewById(R.id.confirm_pwd)).setText("newsecret1");
		newPassword.findViewById(R.id.btn_modify).performClick();
		// the new password signs in (dynamic key), then the main screen opens
		waitFor("the main screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The expected class comes from mIGetActivityClass rather than a fixed class, so the check
		// follows whichever main tab activity the app is set up with.
		assertEquals(VelronoApplication.mIGetActivityClass.getMainTabActivity().getName(), main.getComponent().getClassName());
		assertEquals(id, VelronoApplication.userAuthdata.id);
		assertEquals(newPassword.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());
	}
}
