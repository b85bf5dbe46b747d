/*
 * Checks the guide carousel. Before each test, the setup waits for the guide pictures to download,
 * then builds the screen with two pictures and a visible skip button. The tests cover three cases:
 * the timer moves from picture to picture and then opens MainActivity; skip opens it once, with no
 * later start from the timer; and a tap on the second picture opens its link instead.
 */
package com.velrono.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Gallery;

import com.bellara.android.apps.R;
import com.talteto.android.activity.GoodsListActivity;
import com.velrono.android.AppTestBase;
import com.velrono.android.application.BudouApplication;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class VisualUserSelectActivityTest extends AppTestBase {

	private VisualUserSelectActivity guide;
	private Gallery carousel;

	@Before
	public void showGuide() {
		// the guide pictures of SysConf_getCarousel (app/call) are downloaded at the start
		waitFor("the guide pictures", () -> BudouApplication.getAppInstance().isDownGuidsEnd());
		guide = Robolectric.buildActivity(VisualUserSelectActivity.class).setup().get();
		carousel = (Gallery) guide.findViewById(R.id.banner);
		assertEquals(2, carousel.getCount());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.skip_img).getVisibility());
	}

	@Test
	public void turnsOnItsTimerThenOpensTheMainScreen() {
		assertEquals(0, carousel.getSelectedItemPosition());
		runFor(3500); // the first picture's duration
		assertEquals(1, carousel.getSelectedItemPosition());
		// After the first picture's time only the carousel has moved; no screen has been started
		// yet.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		runFor(3500); // the last picture's duration
		assertEquals(MainActivity.class.getName(), nextStarted());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void skipOpensTheMainScreenOnce() {
		guide.findViewById(R.id.skip_img).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted());
		// Running past both pictures' times checks that the timer does not start MainActivity a
		// second time after the skip.
		runFor(7000);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	@Test
	public void aTapFollowsThePicturesLink() {
		runFor(3500);
		guide.findViewById(R.id.clicl_area).performClick(); // picture 2: budou://.../huodong?id=1
		// The link's id query value reaches GoodsListActivity as the GoodsListActivityID extra.
		assertEquals("1", startedActivity(GoodsListActivity.class).getIntent().getStringExtra("GoodsListActivityID"));
		assertTrue(guide.isFinishing());
		runFor(3500);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	private static String nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}
}
