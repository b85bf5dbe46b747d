package com.velrono.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.bellara.android.apps.R;
import com.talteto.android.activity.GoodsListActivity;
import com.talteto.android.fragment.SayFragmentTest;
import com.velrono.android.AppTestBase;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.facade.DeviceBizTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class BrowserActivityTest extends AppTestBase {

	/**
	 * Scheme and host that every app link in this test starts with; the path after it (jump,
	 * login, huodong, comment, app/share) selects the handler.
	 */
	private static final String LINK = "budou://m.api.shop.example/";

	@Test
	public void showsThePageAndHandlesItsLinks() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DeviceBizTest.freshProcess();
		signIn(newMobile());
		String page = "http://m.shop.example/comment?id=5001";
		// The page URL is Uri.encode'd inside jumpuri, so its own ? and = stay inside the url
		// parameter instead of splitting the jump link's query.
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, new Intent(app, BrowserActivity.class)
				.putExtra("url", page).putExtra("nav", "1")
				.putExtra("jumpuri", LINK + "jump?nav=1&noshare=0&url=" + Uri.encode(page))).setup().get();
		runFor(300);
		WebView web = SayFragmentTest.webView(browser.getWindow().getDecorView());
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		// Calling the chrome client's onReceivedTitle directly checks that a page title is copied
		// into the screen's tv_title.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "评论");
		assertEquals("评论", ((TextView) browser.findViewById(R.id.tv_title)).getText().toString());

		// the share button asks the page; the page shares by a budou:// link (here: copy the text and link)
		browser.findViewById(R.id.iv_share).performClick();
		// The share button does not share by itself. It loads a javascript: URL that calls the
		// page's openNativeShareWin, and the page answers with the app/share link tested next.
		assertEquals("javascript:(function() { openNativeShareWin()})()", shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A true result means the browser consumed the link instead of letting the WebView
		// navigate. With target=copy, content and url are joined, so the clip is '好评如潮 ' (its
		// trailing space included) followed by the page URL.
		assertTrue(client.shouldOverrideUrlLoading(web, LINK + "app/share?type=1&target=copy&content="
				+ Uri.encode("好评如潮 ") + "&url=" + Uri.encode(page)));
		assertEquals("好评如潮 " + page, app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0)
				.getText().toString());

		// jump, login and goods list links open their screens
		client.shouldOverrideUrlLoading(web, LINK + "jump?nav=1&url=" + Uri.encode("http://m.shop.example/product?id=101"));
		// Each handled link starts one activity. Taking it off the shadow queue with
		// getNextStartedActivity makes the next check see only the intent started by the next
		// link.
		Intent next = shadowOf(browser).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://m.shop.example/product?id=101", next.getStringExtra("url"));
		client.shouldOverrideUrlLoading(web, LINK + "login?scb=standinLogin");
		next = shadowOf(browser).getNextStartedActivity();
		assertEquals(BudouLoginActivity.class.getName(), next.getComponent().getClassName());
		// The login link is passed on whole as the intent data, so the login screen can read the
		// scb callback name from its query.
		assertEquals("standinLogin", next.getData().getQueryParameter("scb"));
		client.shouldOverrideUrlLoading(web, LINK + "huodong?id=2");
		next = shadowOf(browser).getNextStartedActivity();
		assertEquals(GoodsListActivity.class.getName(), next.getComponent().getClassName());
		// The huodong id arrives as a String extra, "2", under the GoodsListActivityID key.
		assertEquals("2", next.getStringExtra("GoodsListActivityID"));
		// the id is read as a parameter, wherever it stands among the others
		client.shouldOverrideUrlLoading(web, LINK + "huodong?from=home&id=2");
		assertEquals("2", shadowOf(browser).getNextStartedActivity().getStringExtra("GoodsListActivityID"));
		// Plain http links are intercepted too. A brand page's brand_id becomes the same
		// GoodsListActivityID extra, "3" here, even with from=list after it.
		client.shouldOverrideUrlLoading(web, "http://m.shop.example/brand?brand_id=3&from=list");
		assertEquals("3", shadowOf(browser).getNextStartedActivity().getStringExtra("GoodsListActivityID"));

		// the comment link opens the comment box, which hands the text back to the page
		client.shouldOverrideUrlLoading(web, LINK + "comment?jscb=standinComment&placeholder=" + Uri.encode("评论"));
		// The comment link opens a Dialog rather than an activity, so it is taken as
		// ShadowDialog's latest dialog. Its placeholder parameter carries the hint text.
		Dialog box = ShadowDialog.getLatestDialog();
		((EditText) box.findViewById(R.id.edit)).setText("好看");
		box.findViewById(R.id.send).performClick();
		// Sending calls the function named by jscb with the typed text in quotes and then the user
		// id, e.g. standinComment('好看',<id>). This id is why the test signs in first.
		assertEquals("javascript:(function() {standinComment('好看'," + VelronoApplication.userAuthdata.id + ")})()",
				shadowOf(web).getLastLoadedUrl());
	}
}
