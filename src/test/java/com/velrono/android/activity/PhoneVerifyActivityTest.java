/*
 * Checks that the phone verification screen, started with a fresh number as PHONE_NUMBER, requests
 * an SMS code, accepts the code the server issued and finishes with RESULT_OK.
 */
package com.velrono.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bellara.android.apps.R;
import com.velrono.android.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PhoneVerifyActivityTest extends AppTestBase {

	@Test
	public void verifiesThePhoneBySmsCode() throws Exception {
		// A signed-in user is set up first; the number being verified is a second, new one.
		signIn(newMobile());
		String mobile = newMobile();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneVerifyActivity.class)
				.putExtra(PhoneVerifyActivity.PHONE_NUMBER, mobile);
		PhoneVerifyActivity verify = Robolectric.buildActivity(PhoneVerifyActivity.class, intent).setup().get();
		verify.findViewById(R.id.get_verify_code).performClick();
		// smsCode may throw until the server has made the code, so a failure counts as not yet.
		waitFor("the SMS code", () -> {
			try {
				return smsCode(mobile).length() > 0;
			} catch (Exception e) {
				return false;
			}
		});
		((EditText) verify.findViewById(R.id.edit_verify_code)).setText(smsCode(mobile));
		verify.findViewById(R.id.confirm_btn).performClick();
		waitFor("the check", verify::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
	}
}
