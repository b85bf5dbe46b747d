/*
 * Drives ApplyForDarenActivity through a full application against the server. It fills the form
 * for an account with no bound phone, requests and enters the SMS code, confirms the region,
 * birthday and third wheel at their defaults, and submits. It then checks the
 * ApplyForResultActivity that follows and the info screen it opens after about three seconds. Next
 * it approves the application on the server and edits the QQ field, then reads the saved record
 * back.
 */
package com.talteto.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellara.android.apps.R;
import com.velrono.android.AppTestBase;
import com.velrono.android.application.VelronoApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ApplyForDarenActivityTest extends AppTestBase {

	@Test
	public void appliesWithSmsCodeThenShowsAndEditsTheApplication() throws Exception {
		signIn(newMobile());
		// an account with no phone bound yet (as after a QQ or WeChat sign-in): the form asks for one and its SMS code
		VelronoApplication.userAuthdata.mobile = "";
		ApplyForDarenActivity form = Robolectric.buildActivity(ApplyForDarenActivity.class).setup().get();
		((EditText) form.findViewById(R.id.txt_nick)).setText("小雨妈妈");
		String mobile = newMobile();
		((EditText) form.findViewById(R.id.txt_conn)).setText(mobile);
		form.findViewById(R.id.click_get_check_num).performClick();
		// The SMS code arrives asynchronously, so this polls, and a lookup that throws counts as
		// not yet arrived.
		waitFor("the SMS code", () -> {
			try {
				return smsCode(mobile).length() > 0;
			} catch (Exception e) {
				return false;
			}
		});
		((EditText) form.findViewById(R.id.check_num)).setText(smsCode(mobile));
		((EditText) form.findViewById(R.id.txt_qq)).setText("12345678");
		// Each pick confirms whatever the wheels show first, so the region below is the default
		// province and district.
		pickFromWheels(form, R.id.txt_region);
		pickFromWheels(form, R.id.txt_time);
		pickFromWheels(form, R.id.txt_sex);
		String area = ((TextView) form.findViewById(R.id.txt_region)).getText().toString();
		// The birthday depends on the wheel's default date, so it is captured here and compared
		// later instead of being asserted.
		String birthday = ((TextView) form.findViewById(R.id.txt_time)).getText().toString();
		assertEquals("北京    东城区", area);
		form.findViewById(R.id.img_argee).performClick();
		form.findViewById(R.id.commit).performClick();
		// The form finishes once the server accepts the submission.
		waitFor("the application", form::isFinishing);

		ApplyForResultActivity review = startedActivity(ApplyForResultActivity.class);
		String mamaId = review.getIntent().getStringExtra("daren_mama_id");
		// The id handed to the result page must match the one now stored on the signed-in user.
		assertEquals(mamaId, VelronoApplication.userAuthdata.mama_id);
		runFor(3100); // the "under review" page moves on by itself
		ApplyForDarenActivity info = startedActivity(ApplyForDarenActivity.class);
		// The follow-up form is opened with daren_infostate 1, and it then shows the submitted
		// values in its read-only fields.
		assertEquals(1, info.getIntent().getIntExtra("daren_infostate", 0));
		waitFor("the application's state", () -> info.findViewById(R.id.txt_wait).getVisibility() == View.VISIBLE);
		assertEquals("小雨妈妈", ((TextView) info.findViewById(R.id.txt_nick_unedit)).getText().toString());
		assertEquals(mobile, ((TextView) info.findViewById(R.id.txt_conn_unedit)).getText().toString());
		assertEquals(birthday, ((TextView) info.findViewById(R.id.txt_time)).getText().toString());
		// The third wheel, confirmed at its default, gives 怀孕中.
		assertEquals("怀孕中", ((TextView) info.findViewById(R.id.txt_sex)).getText().toString());

		// Sets the application's status to 1 on the server, then builds a new info screen from the
		// same intent so it reloads the state.
		server("http://api.shop.example/_standin/mama?mama_id=" + mamaId + "&status=1");
		ApplyForDarenActivity approved = Robolectric.buildActivity(ApplyForDarenActivity.class, info.getIntent())
				.setup().get();
		waitFor("the approval", () -> approved.findViewById(R.id.layout_ok).getVisibility() == View.VISIBLE);
		// Loading the approved state also updates the cached mama_status on the user.
		assertEquals("1", VelronoApplication.userAuthdata.mama_status);
		// The first tap on the right title button enters edit mode, and the second tap saves the
		// change.
		approved.findViewById(R.id.right_btn).performClick();
		((EditText) approved.findViewById(R.id.txt_qq)).setText("87654321");
		approved.findViewById(R.id.right_btn).performClick();
		waitFor("the edit", approved::isFinishing);
		ApplyForResultActivity edited = startedActivity(ApplyForResultActivity.class);
		// Both key down and key up are sent, as a real back press would send them.
		edited.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		edited.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		runFor(3100); // left with the back key: the page does not move on by itself
		assertTrue(edited.isFinishing());
		// With no next started activity, the timed hand-off did not run after the back key.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		JSONObject saved = server("http://api.shop.example/api/Mama/getMamaInfo?mama_id=" + mamaId + "&userid="
				+ VelronoApplication.userAuthdata.id + "&oauth_code=" + VelronoApplication.userAuthdata.verifyCode);
		// The server keeps the edited QQ and also still holds the province picked earlier.
		assertEquals("87654321", saved.getJSONObject("data").getString("qq"));
		assertEquals("北京", saved.getJSONObject("data").getString("province"));
	}

	/** Opens the field's wheel dialog and confirms what the wheels show. */
	private static void pickFromWheels(ApplyForDarenActivity form, int field) {
		form.findViewById(field).performClick();
		Dialog wheels = ShadowDialog.getLatestDialog();
		// txt_right is the wheel dialog's confirm button.
		wheels.findViewById(R.id.txt_right).performClick();
	}
}
