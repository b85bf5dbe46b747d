/*
 * Checks that BuUtil.parseLinkAction turns an http link into a start of BrowserActivity that
 * carries the link unchanged as its "url" extra.
 */
package com.talteto.android.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.velrono.android.AppTestBase;
import com.velrono.android.activity.BrowserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BuUtilTest extends AppTestBase {

	@Test
	public void aWebLinkOpensInTheBrowser() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BuUtil.parseLinkAction(activity, "http://m.shop.example/topic?id=11");
		// Robolectric only records the intent the activity started, so it is read back here
		// instead of a screen opening.
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://m.shop.example/topic?id=11", page.getStringExtra("url"));
	}
}
