/*
 * Checks that signing in stores the account's id, verify code and mobile in the preferences that
 * getAuthToken reads, so the stored copy matches the in-memory userAuthdata.
 */
package com.velrono.android.io;

import static org.junit.Assert.assertEquals;

import com.velrono.android.AppTestBase;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.UserOAuthData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class VelronoPerferenceTest extends AppTestBase {

	/** What the sign-in keeps is what the next start of the app reads back. */
	@Test
	public void theSignInIsKeptForTheNextStart() throws Exception {
		String mobile = newMobile();
		signIn(mobile);
		UserOAuthData kept = VelronoPerference.getAuthToken(RuntimeEnvironment.getApplication());
		assertEquals(VelronoApplication.userAuthdata.id, kept.id);
		assertEquals(VelronoApplication.userAuthdata.verifyCode, kept.verifyCode);
		assertEquals(mobile, kept.mobile);
	}
}
