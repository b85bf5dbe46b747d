/*
 * Checks the splash screen's two exits. Normally the cached start image is shown and the screen
 * waits for the certificate before opening MainActivity; when the config has a second start page,
 * it leads to the guide screen instead. freshStart clears loadCertFinish before each test so the
 * splash cannot go on early. startServices runs the services the app queued, so PullService can
 * load the certificate and broadcast that it is done.
 */
package com.velrono.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.talteto.android.lib.R;
import com.talteto.android.utils.CacheUtil;
import com.velrono.android.AppTestBase;
import com.velrono.android.application.BudouApplication;
import com.velrono.android.application.VelronoApplication;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SplashActivityTest extends AppTestBase {

	@Before
	public void freshStart() {
		// a cold start: the certificate is not loaded until PullService broadcasts it
		VelronoApplication.loadCertFinish = false;
	}

	@Test
	public void showsTheCachedStartImageThenTheMainScreenAfterTheCertificate() {
		// app/call's config_resource names the start image; the application caches it for the splash
		waitFor("the cached start image", () -> CacheUtil.mCache.file(BudouApplication.save_file_android_start_page_1) != null);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Drawable start = ((ImageView) splash.findViewById(R.id.splash_img)).getDrawable();
		// sameAs compares pixels, so the shown drawable must hold the same image as the bitmap in
		// the cache.
		assertTrue(((BitmapDrawable) start).getBitmap().sameAs(CacheUtil.mCache.getAsBitmap(BudouApplication.save_file_android_start_page_1)));
		// Three seconds pass with no certificate, and no activity may have started, which shows
		// the delay alone does not end the splash.
		runFor(3000);
		assertNull("the splash must wait for the certificate",
				shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		startServices(); // PullService loads the certificate and broadcasts load_cert_finish
		waitFor("the main screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void leadsToTheGuideWhenTheConfigHasASecondStartPage() {
		BudouApplication app = BudouApplication.getAppInstance();
		waitFor("the config from app/call", () -> app.mResourceModlel != null);
		// Setting a second start page on the loaded config is what makes the splash choose the
		// guide screen over MainActivity.
		app.mResourceModlel.android_start_page_720x1280_2 = "http://img.shop.example/res/start2_720x1280.png";
		Robolectric.buildActivity(SplashActivity.class).setup();
		startServices();
		waitFor("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		startedActivity(VisualUserSelectActivity.class);
	}

	/** Android would start the services the app asked for; Robolectric only records them. */
	static void startServices() {
		Intent service;
		// Loops until the recorded service starts run out. Each service is built by its class
		// name, created and given one start command. A class that cannot be loaded fails the test.
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Robolectric.buildService(Class.forName(service.getComponent().getClassName())
						.asSubclass(Service.class), service).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
	}
}
