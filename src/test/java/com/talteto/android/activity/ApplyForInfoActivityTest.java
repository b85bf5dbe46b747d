/*
 * Checks that ApplyForInfoActivity's type list allows a single choice. After the second row,
 * titled 女宝妈妈, is tapped, only that row's check mark is visible, and the check marks of the first
 * and third rows are gone.
 */
package com.talteto.android.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellara.android.apps.R;
import com.velrono.android.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ApplyForInfoActivityTest extends AppTestBase {

	@Test
	public void checksOnlyTheTappedType() {
		// An empty Intent is enough to build the screen.
		ApplyForInfoActivity pick = Robolectric.buildActivity(ApplyForInfoActivity.class, new Intent()).setup().get();
		ViewGroup types = (ViewGroup) pick.findViewById(R.id.top_layout);
		assertEquals("女宝妈妈", ((TextView) types.getChildAt(1).findViewById(com.talteto.android.lib.R.id.title))
				.getText().toString());
		types.getChildAt(1).performClick();
		assertEquals(View.VISIBLE, types.getChildAt(1).findViewById(R.id.img_check).getVisibility());
		assertEquals(View.GONE, types.getChildAt(0).findViewById(R.id.img_check).getVisibility());
		assertEquals(View.GONE, types.getChildAt(2).findViewById(R.id.img_check).getVisibility());
	}
}
