/*
 * Hosts CategoryFragment by itself, waits for its brand list to reach four rows, and checks the
 * first title. The title bar's right button switches to a web page that must load the config's
 * PRODUCT_LINK, and the left button switches back to the same four-row list. The config wait has
 * to come before the right click because the expected URL is read from that config model.
 */
package com.talteto.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellara.android.apps.R;
import com.velrono.android.AppTestBase;
import com.velrono.android.application.BudouApplication;

import org.junit.Test;

public class CategoryFragmentTest extends AppTestBase {

	@Test
	public void switchesBetweenTheBrandLibraryAndTheProductsPage() throws Exception {
		View root = FragmentHostActivity.show(CategoryFragment.class).getView();
		final ListView list = (ListView) root.findViewById(R.id.list);
		waitFor("the brands", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		assertEquals("Aster童装", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());

		waitFor("the config", () -> BudouApplication.getAppInstance().getConfigModel() != null);
		// runFor after each switch gives the fragment time to swap its views before they are read.
		root.findViewById(R.id.tit_right).performClick();
		runFor(200);
		assertEquals(BudouApplication.getAppInstance().getConfigModel().PRODUCT_LINK,
				shadowOf(SayFragmentTest.webView(root)).getLastLoadedUrl());

		root.findViewById(R.id.tit_left).performClick();
		runFor(200);
		// The list is looked up again so the check covers the view tree as it is after switching
		// back.
		ListView again = (ListView) root.findViewById(R.id.list);
		assertEquals(4, again.getAdapter().getCount());
		assertEquals(View.VISIBLE, again.getVisibility());
	}
}
