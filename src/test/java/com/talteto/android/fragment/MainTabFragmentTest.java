/*
 * Hosts MainTabFragment by itself and checks the home list and its head. The first test waits for
 * the three brands on sale, checks the head's categories and hot products, switches to the second
 * brand tab, and checks where the banner, a brand row, a category and search lead. The second test
 * moves the server's clock forward so that fewer brands are left for the head's desk, then resets
 * the clock in a finally block.
 */
package com.talteto.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.bellara.android.apps.R;
import com.talteto.android.activity.BrandLibActivity;
import com.talteto.android.activity.GoodsListActivity;
import com.talteto.model.HomeBrandModel.BrandData.BrandItem;
import com.velrono.android.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainTabFragmentTest extends AppTestBase {

	@Test
	public void showsTheHomeHeadAndTheThreeBrandLists() throws Exception {
		View root = FragmentHostActivity.show(MainTabFragment.class).getView();
		final ListView list = (ListView) root.findViewById(R.id.scroll_view);
		// 今日上新: the brands on sale (1, 2, 3)
		waitFor("the brands on sale", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + 3 + 1);
		// the head: banner, desk with its countdown, categories, hot products
		final ViewGroup categories = (ViewGroup) root.findViewById(R.id.category);
		// The head fills in after the list loads, so the categories are awaited separately.
		waitFor("the head's categories", () -> categories.getChildCount() > 0);
		assertEquals(3, categories.getChildCount());
		assertEquals("童装", ((TextView) categories.getChildAt(0).findViewById(R.id.txt)).getText().toString());
		assertEquals("今日爆款", ((TextView) root.findViewById(R.id.baokuan_tit)).getText().toString());
		assertEquals(3, ((ViewGroup) root.findViewById(R.id.baokuan_list_left)).getChildCount());

		// 最后疯抢: brand 2 ends within the day
		ViewGroup tabs = (ViewGroup) root.findViewById(R.id.tab_layout);
		tabs.getChildAt(1).performClick();
		// With the second tab chosen, only one brand remains between the two extra rows.
		waitFor("the last-chance brands", () -> list.getAdapter().getCount() == 1 + 1 + 1);
		// The row is built with the adapter's getView, and its tag carries the BrandItem it shows.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("2", ((BrandItem) row.getTag()).id);

		// the banner's first picture and a brand open their goods
		Gallery banner = (Gallery) root.findViewById(R.id.banner);
		// Clicking the gallery's selected view at its own position stands for a tap on the
		// banner's first picture.
		banner.performItemClick(banner.getSelectedView(), banner.getSelectedItemPosition(), 0);
		assertEquals("1", startedActivity(GoodsListActivity.class).getIntent().getStringExtra(GoodsListActivity.GoodsListActivityID));
		list.performItemClick(row, 1, 0);
		assertEquals("2", startedActivity(GoodsListActivity.class).getIntent().getStringExtra(GoodsListActivity.GoodsListActivityID));

		// a category opens the brand library on its link; search opens the brand library
		categories.getChildAt(0).performClick();
		assertEquals("http://m.shop.example/category?id=1",
				startedActivity(BrandLibActivity.class).getIntent().getStringExtra("BrandLibActivity_CategroyUrl"));
		root.findViewById(com.talteto.android.lib.R.id.img_search).performClick();
		startedActivity(BrandLibActivity.class);
	}

	@Test
	public void drawsTheDeskWithFewerThanThreeBrands() throws Exception {
		// two days on, brands 2 and 3 have ended: the desk's today list holds brands 1 and 4 alone
		server("http://api.shop.example/_standin/clock?ahead=" + 49 * 3600);
		try {
			View root = FragmentHostActivity.show(MainTabFragment.class).getView();
			final ViewGroup categories = (ViewGroup) root.findViewById(R.id.category);
			waitFor("the head's categories", () -> categories.getChildCount() > 0);
			// The queue is cleared just before the empty slot's click, so the assertNull that
			// follows shows that this click started nothing.
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
			root.findViewById(R.id.desk_bot_right).performClick(); // no third brand: the slot opens nothing
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
			root.findViewById(R.id.desk_img_top).performClick();
			assertEquals("1", startedActivity(GoodsListActivity.class).getIntent().getStringExtra(GoodsListActivity.GoodsListActivityID));
		} finally {
			// Running in finally puts the clock back to 0 even when an assertion above fails, so
			// later tests see no offset.
			server("http://api.shop.example/_standin/clock?ahead=0");
		}
	}
}
