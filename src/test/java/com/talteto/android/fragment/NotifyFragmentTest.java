/*
 * Checks the notify tab of MainActivity before and after sign-in, along with the stand-alone
 * NotifyActivity that shows the same slots. Signed out, the tab shows its sign-in panel and
 * button. Signed in, a pause and resume refreshes the unread counts, which the badge helper reads
 * as the text of a visible BadgeView next to each slot. The final part checks that a badge hidden
 * by a tap shows again on the next refresh while the server still counts the message as unread.
 */
package com.talteto.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bellara.android.apps.R;
import com.talteto.android.activity.MsgCommtentActivity;
import com.talteto.android.activity.NotifyActivity;
import com.talteto.view.widget.BadgeView;
import com.velrono.android.AppTestBase;
import com.velrono.android.activity.BudouLoginActivity;
import com.velrono.android.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class NotifyFragmentTest extends AppTestBase {

	@Test
	public void asksToSignInThenShowsUnreadCounts() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		((ViewPager) main.get().findViewById(R.id.pager)).setCurrentItem(2);
		runFor(500);
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.ntfy_un_login).getVisibility());
		main.get().findViewById(R.id.ntfy_btn_login).performClick();
		// Reading from the activity's shadow picks up the intent the login button started from
		// this screen.
		Intent login = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(BudouLoginActivity.class.getName(), login.getComponent().getClassName());

		signIn(newMobile()); // a new user has one unread system message
		// The counts are fetched again on resume, so pausing and resuming is what makes the newly
		// signed-in user's counts appear.
		main.pause().resume();
		waitFor("the system badge", () -> badge(main.get(), R.id.badge_msg) != null);
		assertEquals(View.GONE, main.get().findViewById(R.id.ntfy_un_login).getVisibility());
		assertEquals("1", badge(main.get(), R.id.badge_msg));
		assertNull(badge(main.get(), R.id.badge_comm));

		// the stand-alone twin, started by an intent
		NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NotifyActivity.class)).setup().get();
		waitFor("the twin's system badge", () -> badge(notify, R.id.badge_msg) != null);
		assertEquals("1", badge(notify, R.id.badge_msg));
		notify.findViewById(R.id.ntfy_msg).performClick();
		Intent list = shadowOf(notify).getNextStartedActivity();
		assertEquals(MsgCommtentActivity.class.getName(), list.getComponent().getClassName());
		// getIntExtra falls back to 0 when the extra is missing, so 1 here shows the list was
		// opened for the system messages.
		assertEquals(1, list.getIntExtra("msg_type", 0));

		// a tapped entry's slot shows again when a later refresh still counts the message unread
		main.get().findViewById(R.id.ntfy_msg).performClick();
		runFor(1000);
		// A tap hides that slot's badge straight away, so badge returns null.
		assertNull(badge(main.get(), R.id.badge_msg));
		main.pause().resume();
		waitFor("the system badge again", () -> badge(main.get(), R.id.badge_msg) != null);
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.badge_msg).getVisibility());
	}

	/** The text of the shown badge on a slot, or null when none shows. */
	private static String badge(Activity activity, int slotId) {
		// A badge is looked for among the slot's siblings, so the slot view and its BadgeView have
		// to share one parent.
		ViewGroup holder = (ViewGroup) activity.findViewById(slotId).getParent();
		for (int i = 0; i < holder.getChildCount(); i++) {
			View v = holder.getChildAt(i);
			// Only a visible BadgeView counts, and the first visible one in child order is the one
			// returned.
			if (v instanceof BadgeView && v.getVisibility() == View.VISIBLE) {
				return ((BadgeView) v).getText().toString();
			}
		}
		return null;
	}
}
