/*
 * Runs ChooseFragment inside MainActivity and checks paged loading, pull-to-refresh, praising a
 * topic and opening a topic's link. The fragment helper finds a fragment by class in a fragment
 * manager, and drag replays a finger drag as a sequence of touch events. Both helpers are used by
 * the other tests in this package.
 */
package com.talteto.android.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bellara.android.apps.R;
import com.talteto.model.ChooseFragModel.ChooseItem;
import com.talteto.view.widget.PullToRefreshLayout;
import com.velrono.android.AppTestBase;
import com.velrono.android.activity.BrowserActivity;
import com.velrono.android.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ChooseFragmentTest extends AppTestBase {

	@Test
	public void showsTopicsPageByPageRefreshesPraisesAndOpensATopic() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = fragment(main, ChooseFragment.class).getView();
		final ListView list = (ListView) root.findViewById(R.id.scroll_view);
		// page 1 has two groups (4 topics), the list's end loads page 2 (1 topic), page 3 is empty
		waitFor("two pages of topics", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + 5 + 1);
		assertEquals(2, ((ViewGroup) root.findViewById(R.id.banner)).getChildCount());

		// the user pulls the list down: the first page is loaded again
		PullToRefreshLayout pull = (PullToRefreshLayout) root.findViewById(R.id.refresh_view);
		// A drag from y 0 to 400 followed by release starts a refresh, so the state is REFRESHING
		// at once and returns to INIT when the reload ends.
		drag(pull, 0, 400);
		assertEquals(PullToRefreshLayout.REFRESHING, pull.getState());
		waitFor("the refresh", () -> pull.getState() == PullToRefreshLayout.INIT);

		// praise the first topic
		View item = list.getChildAt(1);
		TextView count = (TextView) item.findViewById(R.id.pra);
		// parseInt fails the test if the count text is not a plain number.
		int before = Integer.parseInt(count.getText().toString());
		item.findViewById(R.id.zan).performClick();
		waitFor("the praise", () -> "+1".equals(ShadowToast.getTextOfLatestToast()));
		// The row is read again through getChildAt(1) after the pause, because the list may have
		// rebuilt its child views.
		runFor(200);
		assertEquals(String.valueOf(before + 1), ((TextView) list.getChildAt(1).findViewById(R.id.pra)).getText());

		// a tap opens the topic's link
		ChooseItem topic = (ChooseItem) list.getChildAt(1).getTag();
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent browser = startedActivity(BrowserActivity.class).getIntent();
		assertEquals(topic.url, browser.getStringExtra("url"));
	}

	/**
	 * Looks only in the activity's own fragment manager; fragments nested in another fragment need
	 * the manager overload with that fragment's child manager.
	 */
	public static Fragment fragment(android.support.v4.app.FragmentActivity activity, Class<?> type) {
		return fragment(activity.getSupportFragmentManager(), type);
	}

	static Fragment fragment(android.support.v4.app.FragmentManager manager, Class<?> type) {
		// Returns the first fragment in the manager's list that is an instance of the type,
		// subclasses included.
		for (Fragment f : manager.getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		// Failing with an AssertionError makes a missing fragment read as a test failure.
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** A finger drag on the view from y0 to y1, in steps. */
	static void drag(View v, float y0, float y1) {
		// All the events share down time t, and their event times rise by 20 ms: moves at t+20
		// through t+200 and the up at t+240.
		long t = SystemClock.uptimeMillis();
		// The drag runs down the horizontal middle of the view.
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		for (int i = 1; i <= 10; i++) {
			// For y0 = 0 and y1 = 400, move i lands at 40 * i, so the moves cover 40, 80, … 400
			// and the last one reaches y1.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, y1, 0));
	}
}
