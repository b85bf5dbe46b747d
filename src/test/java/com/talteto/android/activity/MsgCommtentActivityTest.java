/*
 * Tests MsgCommtentActivity's message lists after creating real activity on the server: a second
 * user replies to and praises a comment posted by the signed-in user. The screen is opened with
 * msg_type 4 for comments, 3 for praise and 1 for system messages. The first test covers paging,
 * row taps and the pages they open, and the second covers a reused row view. The public static
 * helpers sign in another user, post a comment through the web page and make calls as a given
 * user.
 */
package com.talteto.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellara.android.apps.R;
import com.velrono.android.AppTestBase;
import com.velrono.android.activity.BrowserActivity;
import com.velrono.android.application.VelronoApplication;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MsgCommtentActivityTest extends AppTestBase {

	@Test
	public void listsEachKindPageByPageAndOpensTheLink() throws Exception {
		signIn(newMobile());
		String[] other = otherUser();
		String comment = commentOnPost(String.valueOf(VelronoApplication.userAuthdata.id),
				VelronoApplication.userAuthdata.verifyCode, "hello from me");
		// Eleven replies fill page 1 with 10 rows and leave one for page 2.
		for (int i = 1; i <= 11; i++) { // a page holds 10
			call("http://api.shop.example/api/Comment/replyComment?reply_id=" + comment + "&content=reply" + i, other);
		}
		call("http://m.shop.example/comment/praise?id=5001&cid=" + comment, other);

		// comments, page by page; a row opens the post's comments
		MsgCommtentActivity comments = open(4);
		ListView list = (ListView) comments.findViewById(R.id.scroll_view);
		waitFor("page 1", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 1); // + footer
		View row = list.getChildAt(0);
		// Newest first: the top row is the last reply, written by the other user, whose name is
		// other[2].
		assertEquals(other[2], text(row, R.id.other_name));
		assertEquals("reply11", text(row, R.id.txt_content));
		// Position 10 is the footer, and selecting it should bring in page 2.
		list.setSelection(10);
		waitFor("page 2", () -> list.getAdapter().getCount() == 11 + 1);
		// The row's click area opens the post's comments page in BrowserActivity.
		row.findViewById(R.id.click_area).performClick();
		Intent web = shadowOf(comments).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://m.shop.example/comment?id=5001", web.getStringExtra("url"));

		// praise: the praised comment
		MsgCommtentActivity praise = open(3);
		ListView praised = (ListView) praise.findViewById(R.id.scroll_view);
		// A child count above 1 means at least one row is laid out besides the footer.
		waitFor("the praise row", () -> praised.getChildCount() > 1);
		assertEquals("hello from me", text(praised.getChildAt(0), R.id.txt_question));

		// system: the welcome message opens its sale
		MsgCommtentActivity system = open(1);
		ListView sys = (ListView) system.findViewById(R.id.scroll_view);
		waitFor("the welcome row", () -> sys.getChildCount() > 1);
		assertTrue(text(sys.getChildAt(0), R.id.txt_msg).length() > 0);
		sys.performItemClick(sys.getChildAt(0), 0, 0);
		Intent sale = shadowOf(system).getNextStartedActivity();
		assertEquals(GoodsListActivity.class.getName(), sale.getComponent().getClassName());
		// The welcome message's sale is brand 1.
		assertEquals("1", sale.getStringExtra("GoodsListActivityID"));
	}

	@Test
	public void aReusedPraiseRowShowsTheNewCountOfItsItem() throws Exception {
		signIn(newMobile());
		String[] me = {String.valueOf(VelronoApplication.userAuthdata.id), VelronoApplication.userAuthdata.verifyCode};
		String[] other = otherUser();
		// Fetching page 1 of type-3 messages as the signed-in user marks the first praise as read,
		// so only the second praise counts as new.
		call("http://m.shop.example/comment/praise?id=5001&cid=" + commentOnPost(me[0], me[1], "seen before"), other);
		call("http://api.shop.example/api/Message/getMessage?message_type=3&page=1", me); // read
		call("http://m.shop.example/comment/praise?id=5001&cid=" + commentOnPost(me[0], me[1], "not seen yet"), other);

		MsgCommtentActivity praise = open(3);
		ListView list = (ListView) praise.findViewById(R.id.scroll_view);
		waitFor("both praise rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + 1); // + footer
		// Adapter position 1 is the older, read praise; with no view to reuse, getView builds a
		// fresh row.
		View read = list.getAdapter().getView(1, null, list);
		assertEquals(View.GONE, read.findViewById(R.id.new_num).getVisibility()); // nothing new
		// the list reuses the read row's view for the new one
		View row = list.getAdapter().getView(0, read, list);
		assertEquals("not seen yet", text(row, R.id.txt_question));
		assertEquals(View.VISIBLE, row.findViewById(R.id.new_num).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.zan_str1).getVisibility());
	}

	/**
	 * Builds and starts the message screen for one msg_type.
	 */
	private static MsgCommtentActivity open(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgCommtentActivity.class);
		intent.putExtra("msg_type", type);
		return Robolectric.buildActivity(MsgCommtentActivity.class, intent).setup().get();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Another user, signed in on the stand-in server: {userid, oauth_code, name}. */
	public static String[] otherUser() throws Exception {
		// Logs in by mobile in two steps: the first request sends the SMS code, and the second
		// logs in with that code.
		String mobile = newMobile();
		String login = "http://mall-wx.example/api/user/loginByMobile?mobile=" + mobile;
		fetch(login + "&mobilestep=1");
		JSONObject data = new JSONObject(fetch(login + "&rand_code=" + smsCode(mobile))).getJSONObject("data");
		return new String[] {data.getString("userid"), data.getString("oauth_code"), data.getString("username")};
	}

	/** Comments on the seeded post 5001 through its web page, as a user there would; answers the comment's id. */
	public static String commentOnPost(String userId, String token, String content) throws Exception {
		String page = fetch("http://m.shop.example/comment/add?id=5001&content=" + URLEncoder.encode(content, "UTF-8")
				+ "&userid=" + userId + "&oauth_code=" + token);
		// Matches list items whose id is c followed by digits, then a bold name, then this text.
		// The text goes into the pattern unescaped, so it must contain no regex characters.
		Matcher m = Pattern.compile("<li id='c(\\d+)'><b>[^<]*</b> " + content).matcher(page);
		String id = null;
		while (m.find()) {
			id = m.group(1); // the newest comment with this text is last
		}
		// Fails the test when the page shows no comment with this text.
		assertTrue(id != null);
		return id;
	}

	/** A call made as the given user. */
	public static String call(String url, String[] user) throws Exception {
		// The user is appended as extra query parameters, so url must already have a query string.
		return fetch(url + "&userid=" + user[0] + "&oauth_code=" + user[1]);
	}

	public static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// Reads the whole response body and decodes it as UTF-8.
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
