package com.velrono.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talteto.android.activity.BrandLibActivity;
import com.velrono.android.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UtilsTest extends AppTestBase {

	@Test
	public void aMappedPageOpensWithItsQueryAsExtras() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(Utils.openVelronoScheme(activity, "budou://m.api.shop.example/brandlib?letter=B"));
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(BrandLibActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("B", page.getStringExtra("letter"));
	}
}
