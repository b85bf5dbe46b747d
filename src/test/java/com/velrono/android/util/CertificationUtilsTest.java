/*
 * Checks request signing. Parameters are sorted by name and joined as name=value with "&", a null
 * value becomes empty, and "&key=" plus the certificate key is appended before the MD5 hex digest.
 * Insertion order must not change the result, and an empty certificate key must make signRequest
 * throw IllegalAccessException.
 */
package com.velrono.android.util;

import static org.junit.Assert.assertEquals;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.dynamic.MD5;
import com.velrono.client.ParameterList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CertificationUtilsTest {

	@Test
	public void signsTheParamsSortedByNameWithTheCertificate() throws Exception {
		VelronoApplication.apiContext.setCertKey("c3rt");
		ParameterList one = new ParameterList();
		one.put("mc", "m1");
		one.put("c_v", "12");
		one.put("userid", null);
		ParameterList other = new ParameterList();
		other.put("userid", null);
		other.put("c_v", "12");
		other.put("mc", "m1");

		CertificationUtils utils = CertificationUtils.getInstance(RuntimeEnvironment.getApplication());
		// For example, c_v, mc and userid sort to "c_v=12&mc=m1&userid=", and the key then adds
		// "&key=c3rt".
		assertEquals(MD5.hexdigest("c_v=12&mc=m1&userid=&key=c3rt"), utils.signRequest(one));
		assertEquals(utils.signRequest(one), utils.signRequest(other));
	}

	@Test(expected = IllegalAccessException.class)
	public void anUncertifiedDeviceCannotSign() throws Exception {
		VelronoApplication.apiContext.setCertKey("");
		CertificationUtils.getInstance(RuntimeEnvironment.getApplication()).signRequest(new ParameterList());
	}
}
