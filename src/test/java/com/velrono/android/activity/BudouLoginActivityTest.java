package com.velrono.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.velrono.android.AppTestBase;
import com.velrono.android.application.VelronoApplication;

import org.junit.Test;

public class BudouLoginActivityTest extends AppTestBase {

	@Test
	public void signsInByPhoneAndSmsCode() throws Exception {
		String mobile = newMobile();
		BudouLoginActivity login = signIn(mobile);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(mobile, VelronoApplication.userAuthdata.mobile);
	}
}
