/*
 * Walks the reply flow of the comment popup. A fresh account comments and a second user replies,
 * so the comment messages screen (msg_type 4) has a row. Replying from that row opens the popup.
 * An empty send must only show the comment_tip toast. A real send must close the popup, show
 * msg_replay_ok, and reach the other user's type-4 messages with the text intact.
 */
package com.talteto.view;

import static com.talteto.android.activity.MsgCommtentActivityTest.call;
import static com.talteto.android.activity.MsgCommtentActivityTest.commentOnPost;
import static com.talteto.android.activity.MsgCommtentActivityTest.otherUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bellara.android.apps.R;
import com.talteto.android.activity.MsgCommtentActivity;
import com.velrono.android.AppTestBase;
import com.velrono.android.application.VelronoApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CommentPopViewTest extends AppTestBase {

	@Test
	public void repliesToACommentFromTheList() throws Exception {
		signIn(newMobile());
		String[] other = otherUser();
		String mine = commentOnPost(String.valueOf(VelronoApplication.userAuthdata.id),
				VelronoApplication.userAuthdata.verifyCode, "is it warm");
		// The second user's reply to the new comment is what gives the signed-in user a row in the
		// messages list opened below.
		call("http://api.shop.example/api/Comment/replyComment?reply_id=" + mine + "&content=yes", other);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgCommtentActivity.class);
		intent.putExtra("msg_type", 4);
		MsgCommtentActivity comments = Robolectric.buildActivity(MsgCommtentActivity.class, intent).setup().get();
		ListView list = (ListView) comments.findViewById(R.id.scroll_view);
		// The rows fill in once the background load posts back, so the test idles until the list
		// has more than one child.
		waitFor("the comment row", () -> list.getChildCount() > 1);
		list.getChildAt(0).findViewById(R.id.txt_repy).performClick();
		Dialog pop = ShadowDialog.getLatestDialog();

		pop.findViewById(R.id.send).performClick(); // nothing typed yet
		assertEquals(comments.getString(R.string.comment_tip), ShadowToast.getTextOfLatestToast());

		((EditText) pop.findViewById(R.id.edit)).setText("是PPSU的，耐摔 & 能高温消毒");
		// The text mixes non-ASCII characters with "&", so the exact match at the end shows the
		// content survived being sent and stored.
		pop.findViewById(R.id.send).performClick();
		assertFalse(pop.isShowing());
		waitFor("the reply", () -> comments.getString(R.string.msg_replay_ok).equals(ShadowToast.getTextOfLatestToast()));
		// Read as the other user, whose first message on page 1 is expected to hold the reply just
		// sent.
		JSONObject theirs = new JSONObject(call("http://api.shop.example/api/Message/getMessage?message_type=4&page=1", other));
		assertEquals("是PPSU的，耐摔 & 能高温消毒", theirs.getJSONArray("data").getJSONObject(0).getString("comment_content"));
	}
}
