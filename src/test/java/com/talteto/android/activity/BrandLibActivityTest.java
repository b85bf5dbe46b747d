/*
 * Exercises BrandLibActivity end to end. The brand list loads four brands under letter headers,
 * and a touch on the side index shows the touched letter. Typing pinyin filters the list to one
 * brand, whose tap opens GoodsListActivity. The products tab loads the configured page in a
 * WebView. A second activity, started with a category URL, loads that URL instead.
 */
package com.talteto.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellara.android.apps.R;
import com.talteto.android.fragment.SayFragmentTest;
import com.velrono.android.AppTestBase;
import com.velrono.android.application.BudouApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BrandLibActivityTest extends AppTestBase {

	@Test
	public void listsBrandsAToZSearchesThemAndShowsTheProductsPage() throws Exception {
		BrandLibActivity lib = Robolectric.buildActivity(BrandLibActivity.class).setup().get();
		final ListView list = (ListView) lib.findViewById(R.id.list);
		// The brands load asynchronously, so this waits for all four to reach the adapter.
		waitFor("the brands", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("A", ((TextView) first.findViewById(R.id.catalog)).getText().toString());
		assertEquals("Aster童装", ((TextView) first.findViewById(R.id.title)).getText().toString());

		// the side bar: a finger on D shows the letter
		View side = lib.findViewById(R.id.sidebar);
		long t = SystemClock.uptimeMillis();
		// 3.5/27 of the bar's height is the middle of the fourth of 27 equal slots, the slot that
		// shows D.
		side.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, side.getHeight() * 3.5f / 27, 0));
		TextView letter = (TextView) lib.findViewById(R.id.dialog);
		assertEquals("D", letter.getText().toString());
		assertEquals(View.VISIBLE, letter.getVisibility());
		// Lifting the finger ends the touch that began at the same point.
		side.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, side.getHeight() * 3.5f / 27, 0));

		// search by pinyin, then a tap opens the brand's goods
		((EditText) lib.findViewById(R.id.edit)).setText("coco");
		// The filter runs as the text changes, and 'coco' matches a single brand.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The goods page receives the brand's id as a string extra.
		assertEquals("3", startedActivity(GoodsListActivity.class).getIntent().getStringExtra(GoodsListActivity.GoodsListActivityID));
		((EditText) lib.findViewById(R.id.edit)).getText().delete(3, 4); // the clear button stays while text remains
		assertEquals(View.VISIBLE, lib.findViewById(R.id.btn_del).getVisibility());

		// the products tab: the configured products page
		waitFor("the config", () -> BudouApplication.getAppInstance().getConfigModel() != null);
		// The config must be loaded first because the expected URL is read from it; runFor gives
		// the tab time to attach its WebView.
		lib.findViewById(R.id.tit_right).performClick();
		runFor(200);
		WebView web = SayFragmentTest.webView(lib.getWindow().getDecorView());
		assertEquals(BudouApplication.getAppInstance().getConfigModel().PRODUCT_LINK, shadowOf(web).getLastLoadedUrl());

		// started on a category: its products page
		Intent category = new Intent(RuntimeEnvironment.getApplication(), BrandLibActivity.class)
				.putExtra(BrandLibActivity.BrandLibActivity_CategroyUrl, "http://m.shop.example/category?id=1");
		// A new activity built from the category intent loads that URL instead of the configured
		// one.
		lib = Robolectric.buildActivity(BrandLibActivity.class, category).setup().get();
		runFor(200);
		web = SayFragmentTest.webView(lib.getWindow().getDecorView());
		assertEquals("http://m.shop.example/category?id=1", shadowOf(web).getLastLoadedUrl());
	}
}
