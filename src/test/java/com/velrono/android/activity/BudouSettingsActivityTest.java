/*
 * Robolectric test of the settings screen. It checks the two version labels, then that clearing
 * the cache deletes a file placed in ImageLoader's disk cache folder and shows a toast. It also
 * checks that the agreement row opens BrowserActivity on the agreement page and that the back icon
 * closes the screen.
 */
package com.velrono.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talteto.android.lib.R;
import com.velrono.android.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class BudouSettingsActivityTest extends AppTestBase {

	@Test
	public void showsTheVersionClearsTheCacheAndOpensTheAgreement() throws Exception {
		BudouSettingsActivity settings = Robolectric.buildActivity(BudouSettingsActivity.class).setup().get();
		assertEquals("V1.0", ((TextView) settings.findViewById(R.id.tv_budou_version)).getText().toString());
		assertEquals("当前版本：1.0", ((TextView) settings.findViewById(R.id.tv_app_version)).getText().toString());

		// An empty file named picture is put in ImageLoader's disk cache folder. Its removal shows
		// that the clear-cache row emptied that folder.
		File cached = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "picture");
		new FileOutputStream(cached).close();
		settings.findViewById(R.id.rl_clear_cache).performClick();
		assertFalse(cached.exists());
		assertEquals(settings.getString(R.string.option_clear_cache), ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.rl_user_agreement).performClick();
		BrowserActivity browser = startedActivity(BrowserActivity.class);
		runFor(500);
		// The URL is read from the WebView shadow after runFor, so it is the page actually loaded
		// and not just an intent extra.
		assertEquals("http://passport.account.example/reg/agreement_h5",
				shadowOf(findWebView(browser.getWindow().getDecorView())).getLastLoadedUrl());

		settings.findViewById(R.id.iv_back).performClick();
		assertTrue(settings.isFinishing());
	}

	/**
	 * Returns the first WebView in a depth-first walk, the root itself included, or null when the
	 * tree has none.
	 */
	private static WebView findWebView(View v) {
		if (v instanceof WebView) return (WebView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = findWebView(((ViewGroup) v).getChildAt(i));
				if (w != null) return w;
			}
		}
		return null;
	}
}
