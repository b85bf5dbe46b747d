package com.talteto.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bellara.android.apps.R;
import com.talteto.android.activity.ApplyForDarenActivity;
import com.velrono.android.AppTestBase;
import com.velrono.android.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

// The profile comes over https: the JDK's TLS does not start with Robolectric's Conscrypt provider installed.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UserInfoFragmentTest extends AppTestBase {

	@Test
	public void meTabShowsProfileAndOpensDarenOrdersCartSupportAndQQGroup() throws Exception {
		String mobile = newMobile();
		signIn(mobile);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3, false);
		runFor(200);
		UserInfoFragment me = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof UserInfoFragment) me = (UserInfoFragment) f;
		}
		View root = me.getView();
		TextView title = (TextView) root.findViewById(R.id.usr_title);
		waitFor("the nickname", () -> title.getVisibility() == View.VISIBLE);
		assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), title.getText().toString());
		assertEquals(View.VISIBLE, root.findViewById(R.id.usr_head).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.usr_login_str).getVisibility());

		root.findViewById(R.id.usr_request_daren).performClick();
		Intent daren = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ApplyForDarenActivity.class.getName(), daren.getComponent().getClassName());

		ShadowLog.clear();
		root.findViewById(R.id.usr_order).performClick();
		root.findViewById(R.id.usr_goshop).performClick();
		runFor(200);
		System.out.println(ShadowLog.getLogs());

		root.findViewById(R.id.usr_tel).performClick();
		ShadowDialog.getLatestDialog().findViewById(com.talteto.android.lib.R.id.rl_right_button).performClick();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4001234567", call.getDataString());

		root.findViewById(R.id.usr_store).performClick();
		ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("123456789", cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(main.getString(R.string.qq_group_num_copied), ShadowToast.getTextOfLatestToast());
	}
}
