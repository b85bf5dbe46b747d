/*
 * Checks how httpGet reports failures: a 404 answer throws ResponseException with that status, and
 * a server that cannot be reached throws FLException with the network error message.
 */
package com.velrono.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.velrono.android.AppTestBase;

import org.junit.Test;

public class VelronoHttpEngineTest extends AppTestBase {

	@Test
	public void anAnswerOutside2xxIsAResponseException() throws Exception {
		try {
			VelronoHttpEngine.getInstance(null).httpGet("http://api.shop.example/api/no/such/call", null);
			fail("no exception");
		} catch (ResponseException e) {
			assertEquals(404, e.getStatusCode());
		}
	}

	@Test
	public void anUnreachableServerIsAnFLException() throws Exception {
		try {
			// Port 1 on the loopback address is used so that the connection fails.
			VelronoHttpEngine.getInstance(null).httpGet("http://127.0.0.1:1/api/user/t", null);
			fail("no exception");
		} catch (FLException e) {
			assertEquals(FLException.MSG_NETWORK_ERROR, e.getMessage());
		}
	}
}
