/*
 * Drives PullToRefreshLayout with synthetic touch streams and checks its states and child offsets.
 * drag feeds DOWN, 20 px MOVE steps and UP, re-measuring the root whenever a layout was requested
 * so each offset applies before the next event. settle advances the main looper clock in 20 ms
 * frames so the spring-back or hide animation finishes. A long pull down refreshes, a short one
 * springs back, and a long pull up loads more, counted by the shared listener.
 */
package com.talteto.view.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.bellara.android.apps.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pull-to-refresh layout of the list screens (fragment_refresh), driven by touch. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshLayoutTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Counted by the listener below; each test runs on a new instance, so both start at zero.
	 */
	private int refreshes, loads;

	private final PullToRefreshLayout.OnRefreshListener listener = new PullToRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh(PullToRefreshLayout layout) {
			refreshes++;
		}

		@Override
		public void onLoadMore(PullToRefreshLayout layout) {
			loads++;
		}
	};

	@Test
	public void aLongPullRefreshesAndFinishingHidesTheHeader() {
		PullToRefreshLayout layout = listScreen();
		View list = layout.findViewById(R.id.pull_layout);
		// 300 px down in 15 moves of 20 px, long enough to fire onRefresh.
		drag(layout, 100, 400);
		assertEquals(1, refreshes);
		assertEquals(PullToRefreshLayout.REFRESHING, layout.getState());
		// while refreshing the header (60dp) stays shown above the list
		settle(layout);
		// Child 0 acts as the header, so its measured height is how far the list sits down while
		// refreshing.
		assertEquals(layout.getChildAt(0).getMeasuredHeight(), list.getTop());

		layout.refreshFinish(0); // as LoaderListView reports a loaded page
		settle(layout);
		assertEquals(PullToRefreshLayout.INIT, layout.getState());
		assertEquals(0, list.getTop());
	}

	@Test
	public void aShortPullSpringsBackWithoutRefreshing() {
		PullToRefreshLayout layout = listScreen();
		// Only 60 px in 3 moves, short of the refresh distance, so the layout springs back to
		// INIT.
		drag(layout, 100, 160);
		settle(layout);
		assertEquals(0, refreshes);
		assertEquals(PullToRefreshLayout.INIT, layout.getState());
		assertEquals(0, layout.findViewById(R.id.pull_layout).getTop());
	}

	@Test
	public void aLongPullUpLoadsMore() {
		PullToRefreshLayout layout = new PullToRefreshLayout(context);
		// Content is placed between two 60 px views; BottomReached only allows pulling up.
		layout.addView(new View(context), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
		layout.addView(new BottomReached(context), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		layout.addView(new View(context), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
		layout.setOnRefreshListener(listener);
		measure(layout);
		// 700 to 400 runs with a step of -20: 15 moves, 300 px up, so only onLoadMore fires.
		drag(layout, 700, 400);
		assertEquals(1, loads);
		assertEquals(0, refreshes);
		assertEquals(PullToRefreshLayout.LOADING, layout.getState());
	}

	/** fragment_refresh as RefreshFragment sets it up, with a list of items scrolled to the top. */
	private PullToRefreshLayout listScreen() {
		View root = LayoutInflater.from(context).inflate(R.layout.fragment_refresh, null);
		PullToRefreshLayout layout = (PullToRefreshLayout) root.findViewById(R.id.refresh_view);
		ListView list = (ListView) root.findViewById(R.id.scroll_view);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		((PullableFrameLayout) root.findViewById(R.id.pull_layout)).setChildList(list);
		layout.setOnRefreshListener(listener);
		measure(root);
		return layout;
	}

	/**
	 * A fixed 480 by 800 px window, laid out at the origin.
	 */
	private static void measure(View root) {
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	/** A finger from y `from` to y `to` in steps of 20 px, then lifted. */
	private static void drag(View view, int from, int to) {
		long down = SystemClock.uptimeMillis();
		long t = down;
		view.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, 240, from, 0));
		int step = to > from ? 20 : -20;
		// Moves stop at the last 20 px step not past `to`; from 100 to 160 that is 120, 140 and
		// 160.
		for (int y = from + step; step > 0 ? y <= to : y >= to; y += step) {
			t += 16;
			view.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, 240, y, 0));
			relayout(view);
		}
		// UP is sent at `to` exactly, 16 ms after the last move.
		view.dispatchTouchEvent(MotionEvent.obtain(down, t + 16, MotionEvent.ACTION_UP, 240, to, 0));
		relayout(view);
	}

	/** Runs the layout's animation to its end, laying it out as the frames ask. */
	private static void settle(View view) {
		// 100 frames of 20 ms give the animation 2 seconds of looper time.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
			relayout(view);
		}
	}

	private static void relayout(View view) {
		View root = view.getRootView();
		// Measuring only when asked keeps the positions of a still layout unchanged.
		if (root.isLayoutRequested()) {
			measure(root);
		}
	}

	/** Content scrolled to its end: it lets the layout pull up, not down. */
	private static class BottomReached extends FrameLayout implements Pullable {
		BottomReached(Context context) {
			super(context);
		}

		@Override
		public boolean canPullDown() {
			return false;
		}

		@Override
		public boolean canPullUp() {
			return true;
		}
	}
}
