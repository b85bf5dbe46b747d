/*
 * Robolectric test of the feedback screen. After sign-in, the Umeng FeedbackAgent's contact map
 * holds the user id, the mobile as user name, the app version and the device info. A sent message
 * becomes the last row of the reply list, and the return icon closes the screen.
 */
package com.velrono.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talteto.android.lib.R;
import com.umeng.fb.FeedbackAgent;
import com.velrono.android.AppTestBase;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.util.Utils;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BudouFeedBackActivityTest extends AppTestBase {

	@Test
	public void sendsFeedbackWithTheUsersContactDetailsAndGoesBack() throws Exception {
		String mobile = newMobile();
		signIn(mobile);
		BudouFeedBackActivity feedback = Robolectric.buildActivity(BudouFeedBackActivity.class).setup().get();

		// A new FeedbackAgent is built on the activity, so the contact is read back through the
		// SDK and not from the screen.
		Map<String, String> contact = new FeedbackAgent(feedback).getUserInfo().getContact();
		assertEquals(String.valueOf(VelronoApplication.userAuthdata.id), contact.get("key_user_id"));
		assertEquals(mobile, contact.get("key_user_name"));
		assertEquals(String.valueOf(Utils.getVersion(feedback)), contact.get("key_app_version"));
		assertEquals(Utils.getMobileInfo(), contact.get("key_dev_info"));
		assertEquals(feedback.getString(R.string.umeng_fb_contact_info),
				((TextView) feedback.findViewById(R.id.tv_con_info)).getText().toString());

		((EditText) feedback.findViewById(R.id.umeng_fb_reply_content)).setText("the cart page is slow");
		feedback.findViewById(R.id.umeng_fb_send).performClick();
		ListView replies = (ListView) feedback.findViewById(R.id.umeng_fb_reply_list);
		// The reply row's text has something before the message, joined by a newline, so only the
		// end of the last item is compared.
		assertTrue(replies.getAdapter().getItem(replies.getCount() - 1).toString().endsWith("\nthe cart page is slow"));

		feedback.findViewById(R.id.iv_nine_dot_nine_conversation_return).performClick();
		assertTrue(feedback.isFinishing());
	}
}
