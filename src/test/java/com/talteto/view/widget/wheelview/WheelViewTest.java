package com.talteto.view.widget.wheelview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bellara.android.apps.R;
import com.talteto.android.adapter.BaseWheelTextAdapter;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The picker wheel of the daren application form (dr_wheel_popup), set up as ApplyForDarenActivity does. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	private WheelView wheel;
	private int finished;
	private int stoppedAt = -1;

	@Before
	public void setUp() {
		wheel = new WheelView(RuntimeEnvironment.getApplication());
		wheel.setVisibleItems(5);
		wheel.setCyclic(true);
		wheel.setViewAdapter(new BaseWheelTextAdapter(RuntimeEnvironment.getApplication(),
				new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" }, R.layout.wheelview_item));
		wheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView w) {
			}

			@Override
			public void onScrollingFinished(WheelView w) {
				finished++;
				stoppedAt = w.getCurrentItem();
			}
		});
		// items are 40dp (40 px here): five of them make the wheel 200 px high
		wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertEquals(200, wheel.getMeasuredHeight());
		wheel.layout(0, 0, 200, 200);
	}

	@Test
	public void aSlowDragSettlesOnTheNearestItem() {
		// 96 px up (2.4 items), held still before lifting: no fling
		long down = SystemClock.uptimeMillis();
		long t = down;
		touch(down, t, MotionEvent.ACTION_DOWN, 100);
		for (int y = 92; y >= 4; y -= 8) {
			touch(down, t += 16, MotionEvent.ACTION_MOVE, y);
		}
		touch(down, t += 300, MotionEvent.ACTION_MOVE, 4);
		touch(down, t += 300, MotionEvent.ACTION_UP, 4);
		settle();

		assertEquals(2, wheel.getCurrentItem());
		assertEquals(2, stoppedAt);
		assertEquals(1, finished);
	}

	@Test
	public void aFlingRunsOnAndReportsWhereItStops() {
		wheel.setCyclic(false); // the first wheel of the form: no wrapping, so the distance shows
		long down = SystemClock.uptimeMillis();
		touch(down, down, MotionEvent.ACTION_DOWN, 150);
		touch(down, down + 10, MotionEvent.ACTION_MOVE, 120);
		touch(down, down + 20, MotionEvent.ACTION_MOVE, 90);
		touch(down, down + 30, MotionEvent.ACTION_MOVE, 60);
		touch(down, down + 35, MotionEvent.ACTION_UP, 50);
		settle();

		// the finger moved 2.5 items; the fling carried the wheel on past them
		assertTrue("stopped at " + stoppedAt, stoppedAt > 3);
		assertEquals(wheel.getCurrentItem(), stoppedAt);
		assertEquals(1, finished);
	}

	private void touch(long down, long time, int action, int y) {
		wheel.dispatchTouchEvent(MotionEvent.obtain(down, time, action, 100, y, 0));
	}

	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
	}
}
