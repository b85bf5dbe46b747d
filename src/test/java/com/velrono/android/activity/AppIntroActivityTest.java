/*
 * Robolectric test that starts the app intro screen and checks its custom action bar title, the
 * five children of the image gallery row and the four-star rating, then checks that the title
 * bar's return icon closes the screen.
 */
package com.velrono.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talteto.android.lib.R;
import com.velrono.android.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppIntroActivityTest extends AppTestBase {

	@Test
	public void showsItsTitleBarGalleryAndRating() {
		AppIntroActivity intro = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
		View title = intro.getSupportActionBar().getCustomView();
		assertEquals("应用详情", ((TextView) title.findViewById(R.id.tv_unlock_velrono_title)).getText().toString());
		assertEquals(5, ((LinearLayout) intro.findViewById(R.id.ll_app_images_container)).getChildCount());
		assertEquals(4f, ((RatingBar) intro.findViewById(R.id.rb_app_comment)).getRating(), 0f);

		// The return icon lives in the action bar's custom view, not in the activity layout, so it
		// is looked up through title rather than intro.
		title.findViewById(R.id.iv_unlock_velrono_title_return).performClick();
		assertTrue(intro.isFinishing());
	}
}
