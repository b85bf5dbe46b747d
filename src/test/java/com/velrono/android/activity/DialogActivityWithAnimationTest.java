/*
 * Robolectric tests of DialogActivityWithAnimation. Its content, button ids and listener are set
 * by the static initDialog, and showDialog then starts it from a host activity. The first test
 * gives a layout id and two button ids and checks that a click reaches the listener with the view
 * and the dialog activity. The second shows that a View given once is reused by each later showing
 * until initDialog is called with a layout id, which yields a new view.
 */
package com.velrono.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talteto.android.lib.R;
import com.velrono.android.AppTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DialogActivityWithAnimationTest extends AppTestBase {

	@Test
	public void showsTheGivenLayoutAndHandsItsButtonsToTheListener() {
		// The listener records each clicked view's id, so the test can check which button was
		// passed on.
		List<Integer> clicked = new ArrayList<Integer>();
		DialogActivityWithAnimation.initDialog(R.layout.activity_dialog_with_two_buttons,
				new int[] { R.id.rl_left_button, R.id.rl_right_button },
				new DialogActivityWithAnimation.OnClickDialogListener() {
					@Override
					public void onClickDialog(View v, Activity activity) {
						clicked.add(v.getId());
						// The dialog closes only because the listener calls finish on the activity
						// it receives.
						activity.finish();
					}
				});
		// Any activity can host showDialog, so a bare Activity is built for it.
		DialogActivityWithAnimation.showDialog(Robolectric.buildActivity(Activity.class).setup().get());
		DialogActivityWithAnimation dialog = startedActivity(DialogActivityWithAnimation.class);
		assertTrue(dialog.findViewById(R.id.tv_superfan_soldout_hint) instanceof TextView);

		dialog.findViewById(R.id.rl_right_button).performClick();
		assertEquals(R.id.rl_right_button, (int) clicked.get(0));
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void showsTheLastGivenContentEachTime() {
		View view = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_dialog_with_two_buttons, null);
		View hint = view.findViewById(R.id.tv_superfan_soldout_hint);
		DialogActivityWithAnimation.initDialog(view, new int[0], null);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		DialogActivityWithAnimation.showDialog(host);
		startedActivity(DialogActivityWithAnimation.class).finish();
		DialogActivityWithAnimation.showDialog(host); // the same dialog again
		// assertSame shows that the second showing holds the very view passed to initDialog, not a
		// re-inflated copy.
		assertSame(hint, startedActivity(DialogActivityWithAnimation.class).findViewById(R.id.tv_superfan_soldout_hint));

		// Passing a layout id instead replaces the kept view, so the next showing inflates a new
		// one and its hint is a different object.
		DialogActivityWithAnimation.initDialog(R.layout.activity_dialog_with_two_buttons, new int[0], null);
		DialogActivityWithAnimation.showDialog(host);
		assertNotSame(hint, startedActivity(DialogActivityWithAnimation.class).findViewById(R.id.tv_superfan_soldout_hint));
	}
}
