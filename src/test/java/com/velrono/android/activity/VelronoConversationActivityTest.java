/*
 * Checks the feedback conversation screen. Its contact line starts with the default text. A
 * contact entered in the dialog is stored under the plain key of the feedback agent's user info
 * and shown on the screen. The back button returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.velrono.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.talteto.android.lib.R;
import com.umeng.fb.FeedbackAgent;
import com.velrono.android.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class VelronoConversationActivityTest extends AppTestBase {

	@Test
	public void keepsThePlainContactAndGoesBackToTheMainTab() {
		VelronoConversationActivity feedback = Robolectric.buildActivity(VelronoConversationActivity.class).setup().get();
		TextView info = (TextView) feedback.findViewById(R.id.tv_con_info);
		assertEquals(feedback.getString(R.string.umeng_fb_contact_info), info.getText().toString());

		feedback.findViewById(R.id.umeng_fb_conversation_contact_entry).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The dialog's own view is the EditText the contact is typed into.
		EditText edit = (EditText) shadowOf(dialog).getView();
		edit.setText("QQ 10086");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the scheduler briefly so work posted by the OK click has run before the checks.
		runFor(100);
		assertEquals("QQ 10086", new FeedbackAgent(feedback).getUserInfo().getContact().get("plain"));
		assertEquals("QQ 10086", info.getText().toString());

		feedback.findViewById(R.id.iv_umeng_fb_back).performClick();
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
