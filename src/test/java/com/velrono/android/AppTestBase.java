package com.velrono.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bellara.android.apps.R;
import com.talteto.android.utils.ActivityUtil;
import com.talteto.android.utils.ReleaseUtil;
import com.velrono.android.activity.BudouLoginActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared steps for the job tests. The stand-in server (stubs/server) comes up in this JVM before the first test.
 * The app's server calls run on its own threads, so waiting means idling the main looper until a condition holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private static final Random RANDOM = new Random();

	/** Starts the stand-in server on 127.0.0.1:80 and :443 unless it already answers there. */
	@BeforeClass
	public static void startStandInServer() throws Exception {
		try (Socket probe = new Socket("127.0.0.1", 80)) {
			return;
		} catch (IOException notYet) {
			// stubs/server/StandInServer.java is a single-file program in the default package
			Class.forName("StandInServer").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		}
	}

	/**
	 * Each test is a new app process on Android; here the JVM stays, so the statics that a process would start
	 * without are cleared: the screens of earlier tests, a post being written, and the last click (the clock restarts
	 * with each test).
	 */
	@Before
	public void freshProcessState() {
		ActivityUtil.mAppsList.clear();
		ReleaseUtil.destroy();
		Utils.isFastDoubleClick(0);
		runFor(1000);
	}

	/** Idles the main looper (and its clock) in real time while the app's background threads run. */
	protected static void runFor(long millis) {
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			sleep(50);
		}
	}

	/** Idles until the condition holds, failing after 15 seconds of real time. */
	protected static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
				shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
				sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Builds and shows the activity that the app started last, checking its class. */
	protected static <T extends Activity> T startedActivity(Class<T> expected) {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity was started", next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** A mobile number no other test uses, so each test gets a new account on the stand-in server. */
	protected static String newMobile() {
		return "139" + String.format("%08d", RANDOM.nextInt(100000000));
	}

	/** GET on the stand-in server; its own paths (/_standin/...) answer on any host. */
	protected static JSONObject server(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** The SMS code the stand-in server last sent to this mobile. */
	protected static String smsCode(String mobile) throws Exception {
		return server("http://api.shop.example/_standin/sms?mobile=" + mobile).getJSONObject("data").getString("code");
	}

	/** Signs in as a user would: the phone sign-in screen, its SMS code, then the sign-in button. */
	protected static BudouLoginActivity signIn(String mobile) throws Exception {
		BudouLoginActivity login = Robolectric.buildActivity(BudouLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_phone_num)).setText(mobile);
		login.findViewById(R.id.tv_get_verify_code_area).performClick();
		waitFor("the SMS code", () -> {
			try {
				return smsCode(mobile).length() > 0;
			} catch (Exception e) {
				return false;
			}
		});
		runFor(1000); // the user reads the SMS and types the code
		((EditText) login.findViewById(R.id.et_login_verify_code)).setText(smsCode(mobile));
		login.findViewById(R.id.btn_login).performClick();
		waitFor("the sign-in", login::isFinishing);
		assertTrue(VelronoApplication.userAuthdata.id > 0);
		runFor(1000); // the user moves on: the next tap falls outside Utils.isFastDoubleClick(800)
		return login;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
