/*
 * Robolectric tests of the account center and of the dialog activity it uses. The first test signs
 * in and opens the center, then follows each row in turn: orders (seen through a log line), phone
 * support through a confirm dialog that places a call, the QQ group number copied to the
 * clipboard, settings and feedback. The second test shows that
 * NoAnimationDialogActivity.initDialog keeps only the last content given to it.
 */
package com.velrono.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talteto.android.lib.R;
import com.velrono.android.AppTestBase;
import com.velrono.android.application.VelronoApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class BudouAccountCenterActivityTest extends AppTestBase {

	@Test
	public void showsNameAndOrderHintAndOpensOrdersSupportQQGroupAndSettings() throws Exception {
		String mobile = newMobile();
		signIn(mobile);
		// an order of today's, as the order tracking reports it
		server("http://m.api.mall.example/app/zd.htm?uid=" + VelronoApplication.userAuthdata.id);
		BudouAccountCenterActivity center = Robolectric.buildActivity(BudouAccountCenterActivity.class).setup().get();
		TextView name = (TextView) center.findViewById(R.id.tv_budou_account_hint);
		// The nickname masks the middle of the mobile number: the first three digits, four
		// asterisks, then everything from index 7. So 13912345678 shows as 139****5678.
		String nick = mobile.substring(0, 3) + "****" + mobile.substring(7);
		// The name and the order hint appear after setup has returned, so both are polled with
		// waitFor rather than asserted right away.
		waitFor("the nickname", () -> nick.equals(name.getText().toString()));
		waitFor("the order hint", () -> center.findViewById(R.id.iv_my_orders_hint).getVisibility() == View.VISIBLE);

		// The log is cleared first, so get(0) under the AlibabaSDK tag is the line written by this
		// click, naming the order-list page that was opened.
		ShadowLog.clear();
		center.findViewById(R.id.rl_my_orders).performClick();
		runFor(1000);
		assertEquals("trade page opened: page http://h5.m.taobao.com/awp/mtb/mtb.htm?#!/awp/mtb/olist.htm?sta=4",
				ShadowLog.getLogsForTag("AlibabaSDK").get(0).msg);

		// Activities queued by earlier steps are cleared, so the started activity checked next
		// comes from the phone support click.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		center.findViewById(R.id.rl_phone_customer_service).performClick();
		runFor(1000);
		NoAnimationDialogActivity dial = startedActivity(NoAnimationDialogActivity.class);
		assertEquals(center.getString(R.string.r_u_sure_2_dial),
				((TextView) dial.findViewById(R.id.tv_superfan_soldout_hint)).getText().toString());
		// The right button confirms the call. It starts an ACTION_CALL intent to the support
		// number and finishes the dialog.
		dial.findViewById(R.id.rl_right_button).performClick();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4001234567", call.getDataString());
		assertTrue(dial.isFinishing());

		center.findViewById(R.id.rl_qq_group).performClick();
		runFor(1000);
		ClipboardManager cm = (ClipboardManager) center.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("123456789", cm.getPrimaryClip().getItemAt(0).getText().toString());

		center.findViewById(R.id.rl_settings).performClick();
		runFor(1000);
		startedActivity(BudouSettingsActivity.class);
		center.findViewById(R.id.rl_feedback).performClick();
		runFor(1000);
		startedActivity(BudouFeedBackActivity.class);
	}

	@Test
	public void dialogShowsTheLayoutGivenAfterAView() {
		// A View is given first and a layout id second. The dialog that starts shows the layout,
		// so the later call replaces the earlier content. With an empty id array and a null
		// listener, no buttons are wired.
		NoAnimationDialogActivity.initDialog(new View(RuntimeEnvironment.getApplication()), new int[0], null);
		NoAnimationDialogActivity.initDialog(R.layout.activity_dialog_with_two_buttons, new int[0], null);
		NoAnimationDialogActivity dialog = Robolectric.buildActivity(NoAnimationDialogActivity.class).setup().get();
		assertTrue(dialog.findViewById(R.id.tv_superfan_soldout_hint) instanceof TextView);
	}
}
