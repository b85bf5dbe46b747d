/*
 * Exercises SayFragment inside MainActivity along with helpers that the other tests share. The
 * first test checks a seeded post's tag, buy link, like and unlike against the server's count, a
 * WeChat share recorded in the server log, and the comment page's box handing text back to the
 * page. The second test makes the user an approved daren, fills ReleaseUtil's static fields,
 * uploads, and waits for the share box that a new post offers. The helpers build a post's row from
 * the adapter, page through the server for a like count, empty the started-activity queue, gather
 * texts, and find a WebView.
 */
package com.talteto.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellara.android.apps.R;
import com.talteto.android.utils.ReleaseUtil;
import com.talteto.model.SayFragModel.GoodItem;
import com.velrono.android.AppTestBase;
import com.velrono.android.activity.BrowserActivity;
import com.velrono.android.activity.MainActivity;
import com.velrono.android.application.VelronoApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SayFragmentTest extends AppTestBase {

	private static final String API = "http://api.shop.example/api/";

	@Test
	public void showsPostsLikesCommentsSharesAndBuys() throws Exception {
		signIn(newMobile());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = ChooseFragmentTest.fragment(main, SayFragment.class).getView();
		final ListView list = (ListView) root.findViewById(R.id.scroll_view);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1, false); // the user goes to the 说说 tab
		runFor(200);
		waitFor("the posts", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		ViewGroup mamas = (ViewGroup) root.findViewById(com.talteto.android.lib.R.id.top);
		// The mamas strip above the list has at least two entries, one of them 小米妈妈.
		assertTrue(mamas.getChildCount() >= 2);
		assertTrue(texts(mamas).contains("小米妈妈"));

		// post 5003 (seeded): its tag on the image and its buy link
		View row = row(list, "5003");
		GoodItem post = (GoodItem) row.getTag();
		// Child 1 of the image frame is the tag drawn over the picture.
		View tag = ((ViewGroup) row.findViewById(R.id.img_bg)).getChildAt(1);
		assertEquals(View.VISIBLE, tag.getVisibility());
		assertEquals("豆豆孕装", ((TextView) tag.findViewById(R.id.txt)).getText().toString());
		// Emptying the queue first ensures startedActivity sees the browser started by this tap.
		drainStarted();
		row.findViewById(R.id.shop_bg).performClick();
		assertEquals(post.buy_url, startedActivity(BrowserActivity.class).getIntent().getStringExtra("url"));

		// like, then unlike: the server's count follows
		int likes = likes("5003");
		row.findViewById(R.id.img_heart).performClick();
		waitFor("the like", () -> "+1".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(likes + 1, likes("5003"));
		assertEquals("想买(" + (likes + 1) + ")", ((TextView) row.findViewById(R.id.like)).getText().toString());
		row.findViewById(R.id.img_heart).performClick();
		// The unlike shows no toast to wait for, so the test polls until the server's count is
		// back to its starting value.
		waitFor("the unlike", () -> likes("5003") == likes);

		// share to WeChat through the share stand-in: the server gets Share/index
		row.findViewById(R.id.share_bg).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		((ViewGroup) share.findViewById(R.id.share_item_layout)).getChildAt(0).performClick();
		// The expected log line is built from the signed-in user's id and the post id 5003.
		String shared = "share: " + VelronoApplication.userAuthdata.id + " 3 5003 2";
		waitFor("Share/index", () -> server("http://api.shop.example/_standin/log").getJSONArray("data").toString().contains(shared));
		// Choosing a share target closes the share box.
		assertTrue(!share.isShowing());

		// comment: the post's comment page, whose comment link opens the comment box; the text goes to the page
		drainStarted();
		row.findViewById(R.id.comm_bg).performClick();
		BrowserActivity page = startedActivity(BrowserActivity.class);
		assertEquals(post.comment_url, page.getIntent().getStringExtra("url"));
		WebView web = webView(page.getWindow().getDecorView());
		// Calling the WebViewClient directly with this custom-scheme URL stands for the page's
		// comment link; jscb names the page function to call back.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"budou://m.api.shop.example/comment?jscb=standinComment&placeholder=x");
		Dialog box = ShadowDialog.getLatestDialog();
		((EditText) box.findViewById(R.id.edit)).setText("尺码正好");
		box.findViewById(R.id.send).performClick();
		// Sending loads a javascript: URL that calls the jscb function with the typed text and the
		// user's id.
		assertEquals("javascript:(function() {standinComment('尺码正好'," + VelronoApplication.userAuthdata.id + ")})()",
				shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aNewPostOffersItsShareBox() throws Exception {
		// an approved daren: apply, the review approves, sign in again
		String mobile = newMobile();
		signIn(mobile);
		String id = server(API + "Mama/request?userid=" + VelronoApplication.userAuthdata.id + "&oauth_code="
				+ VelronoApplication.userAuthdata.verifyCode + "&nick=nn&birthday=2015-01-01&mobile=" + mobile
				+ "&qq=1&province=p&city=c").getJSONObject("data").getString("mama_id");
		server("http://api.shop.example/_standin/mama?mama_id=" + id + "&status=1");
		// After approval, the pause and the second sign-in give the session the new status before
		// MainActivity starts.
		runFor(1000);
		signIn(mobile);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1, false);
		final ListView list = (ListView) ChooseFragmentTest.fragment(main, SayFragment.class).getView().findViewById(R.id.scroll_view);
		waitFor("the posts", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);

		// the composer's upload ends on the 说说 tab (ActivityUtil.back2Say)
		ReleaseUtil.addBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
		ReleaseUtil.mLabelArray = new String[] {"Aster|20|30", ""};
		ReleaseUtil.product_desc = "新买的小推车，折叠方便，轮子很稳，推起来很轻松";
		ReleaseUtil.price = "399";
		ReleaseUtil.addr = "天猫";
		ReleaseUtil.uploadFile();
		// gotoSayRelease is the path the upload ends on, and it brings up the share box for the
		// new post.
		main.gotoSayRelease();
		waitFor("the share box", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.say_img) != null);
		// ReleaseUtil.getJson holds the upload's reply, whose data.id is the new post's id used in
		// the expected log line.
		String post = new JSONObject(ReleaseUtil.getJson()).getJSONObject("data").getString("id");
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.share_item_layout)).getChildAt(0).performClick();
		String shared = "share: " + VelronoApplication.userAuthdata.id + " 3 " + post + " 2";
		waitFor("Share/index", () -> server("http://api.shop.example/_standin/log").getJSONArray("data").toString().contains(shared));
	}

	/** The list's row of a post, as the list's adapter makes it. */
	static View row(ListView list, String id) {
		// The bounds skip the header and footer rows, so every row tested has a GoodItem tag.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			// A null convertView makes the adapter build a new row for each position.
			View row = list.getAdapter().getView(i, null, list);
			if (id.equals(((GoodItem) row.getTag()).id)) {
				return row;
			}
		}
		throw new AssertionError("no post " + id);
	}

	static int likes(String id) throws Exception {
		// Pages are read from 1 upward until the post turns up, and its real_like_people count is
		// returned.
		for (int page = 1; ; page++) {
			JSONArray good = server(API + "content/getGoodByPage?page=" + page).getJSONObject("data").getJSONArray("good");
			for (int i = 0; i < good.length(); i++) {
				JSONObject item = good.getJSONObject(i);
				if (id.equals(item.getString("id"))) {
					return item.getInt("real_like_people");
				}
			}
			// An empty page means the post is on no page, and this assertion fails and stops the
			// otherwise endless loop.
			assertTrue("no post " + id, good.length() > 0);
		}
	}

	static void drainStarted() {
		// Each call removes one intent, and the loop stops at the first null, leaving the queue
		// empty.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	static String texts(View v) {
		if (v instanceof TextView) {
			// A TextView returns its own text followed by a newline; for example, two labels 精选
			// and 说说 give "精选\n说说\n".
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder b = new StringBuilder();
		// Children are visited depth first in child order; a view that is neither a TextView nor a
		// ViewGroup adds nothing.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	public static WebView webView(View v) {
		// The search is depth first, returns the first WebView in child order, and returns null
		// when there is none.
		if (v instanceof WebView) {
			return (WebView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = webView(((ViewGroup) v).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}
}
