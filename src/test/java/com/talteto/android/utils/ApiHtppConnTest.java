/*
 * Checks that ApiHtppConn.connUrl hands its outcome to an HttpModelHandler on the main looper: a
 * parsed HomeDeskModel to onSuccess, or the exception to onFailure. Both callbacks store the
 * looper first, so a non-null looper is the one signal each test waits for, and model or failure
 * then shows which callback ran.
 */
package com.talteto.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.talteto.model.HomeDeskModel;
import com.velrono.android.AppTestBase;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;

public class ApiHtppConnTest extends AppTestBase {

	private final AtomicReference<HomeDeskModel> model = new AtomicReference<HomeDeskModel>();
	private final AtomicReference<Exception> failure = new AtomicReference<Exception>();
	/**
	 * Non-null once either callback has run; JUnit builds a new instance per test, so it starts
	 * null.
	 */
	private final AtomicReference<Looper> looper = new AtomicReference<Looper>();

	private final ApiHtppConn.HttpModelHandler<HomeDeskModel> handler = new ApiHtppConn.HttpModelHandler<HomeDeskModel>() {
		@Override
		protected void onSuccess(HomeDeskModel m) {
			looper.set(Looper.myLooper());
			model.set(m);
		}

		@Override
		protected void onFailure(Exception e) {
			looper.set(Looper.myLooper());
			failure.set(e);
		}
	};

	@Test
	public void parsesTheAnswerIntoTheModelOnTheMainThread() throws Exception {
		ApiHtppConn.connUrl("brand/getIndexActivityV1", false, handler);
		waitFor("the answer", () -> looper.get() != null);
		assertNull(failure.get());
		assertSame(Looper.getMainLooper(), looper.get());
		// The same endpoint fetched directly, so the model's second "today" entry can be checked
		// field by field.
		JSONObject today = server("http://api.shop.example/api/brand/getIndexActivityV1").getJSONObject("data")
				.getJSONArray("today").getJSONObject(1);
		assertEquals(1, model.get().status);
		assertEquals(today.getString("name"), model.get().data.today.get(1).name);
		assertEquals(today.getString("link"), model.get().data.today.get(1).link);
	}

	@Test
	public void anUnreachableServerCallsOnFailure() {
		// Port 1 on the loopback address refuses the connection; the exact class is compared, so a
		// subclass of FLException would not pass.
		ApiHtppConn.connUrl("http://127.0.0.1:1/api/", "brand/getIndexActivityV1", false, handler);
		waitFor("the failure", () -> looper.get() != null);
		assertSame(Looper.getMainLooper(), looper.get());
		assertNull(model.get());
		assertEquals(com.velrono.android.http.FLException.class, failure.get().getClass());
	}

	@Test
	public void anAnswerThatIsNotJsonCallsOnFailure() {
		ApiHtppConn.connUrl("http://m.shop.example/", "say?id=5001", false, handler);
		waitFor("the failure", () -> looper.get() != null);
		assertNull(model.get());
		// The Gson parse error must reach onFailure as it is, not wrapped.
		assertEquals(com.google.gson.JsonSyntaxException.class, failure.get().getClass());
	}
}
