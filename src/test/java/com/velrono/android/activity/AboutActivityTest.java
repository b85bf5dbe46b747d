/*
 * Opens AboutActivity and checks the action bar title, the version line and the detail text
 * against the option_about_detail string.
 */
package com.velrono.android.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.talteto.android.lib.R;
import com.velrono.android.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutActivityTest extends AppTestBase {

	@Test
	public void showsTheVersionAndTheQQGroup() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("关于我们", about.getSupportActionBar().getTitle().toString());
		// The version line is checked as a literal, so it fails whenever the version or its label
		// changes.
		assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
		assertEquals(about.getString(R.string.option_about_detail),
				((TextView) about.findViewById(R.id.about_detail)).getText().toString());
	}
}
