/*
 * Hosts ChildViewPagerFragment and checks its two titled pages and its post button. The 精选 page
 * loads its topics on its own, while the 说说 page's posts are awaited only after the pager moves to
 * page 1. The post button is tapped twice, signed out and then signed in without daren status, and
 * each outcome is read from the application's queue of started activities through started().
 */
package com.talteto.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellara.android.apps.R;
import com.talteto.android.activity.ApplyForDarenActivity;
import com.velrono.android.AppTestBase;
import com.velrono.android.activity.BudouLoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ChildViewPagerFragmentTest extends AppTestBase {

	@Test
	public void showsChooseAndSayPagesAndThePostButton() throws Exception {
		ChildViewPagerFragment pager = (ChildViewPagerFragment) FragmentHostActivity.show(ChildViewPagerFragment.class);
		View root = pager.getView();
		// texts ends each TextView's text with a newline, so this match means the two titles sit
		// next to each other in this order.
		assertTrue(SayFragmentTest.texts(root.findViewById(R.id.indicator)).contains("精选\n说说"));

		// page 精选 loads its topics; page 说说 its posts when the user goes there
		final ListView topics = (ListView) ChooseFragmentTest.fragment(pager.getChildFragmentManager(), ChooseFragment.class)
				.getView().findViewById(R.id.scroll_view);
		waitFor("the topics", () -> topics.getAdapter() != null && topics.getAdapter().getCount() > 2);
		((ViewPager) root.findViewById(R.id.pager)).setCurrentItem(1, false);
		final ListView posts = (ListView) ChooseFragmentTest.fragment(pager.getChildFragmentManager(), SayFragment.class)
				.getView().findViewById(R.id.scroll_view);
		waitFor("the posts", () -> posts.getAdapter() != null && posts.getAdapter().getCount() > 2);

		// the post button: signed out, the sign-in; signed in but not a daren, the offer to apply
		root.findViewById(R.id.img).performClick();
		assertEquals(BudouLoginActivity.class.getName(), started());
		signIn(newMobile());
		// The pause after signing in gives the app time to pick up the new session before the
		// button is pressed again.
		runFor(1000);
		root.findViewById(R.id.img).performClick();
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals(pager.getString(R.string.rels_req_daren),
				((TextView) offer.findViewById(com.talteto.android.lib.R.id.tv_superfan_soldout_hint)).getText().toString());
		offer.findViewById(com.talteto.android.lib.R.id.rl_right_button).performClick();
		assertEquals(ApplyForDarenActivity.class.getName(), started());
	}

	private static String started() {
		// Each call takes one intent off the queue; if nothing was started, getNextStartedActivity
		// returns null and this throws a NullPointerException rather than failing an assertion.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}
}
