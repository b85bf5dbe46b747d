/*
 * Signs in and opens GoodsListActivity for brand 4, a preview whose sale has not begun. It checks
 * the header texts, the countdown and a goods row marked open_sell. It then sets a sale reminder
 * and confirms the server stored it with is_tip 1, opens a product page in BrowserActivity, and
 * checks that the cart button writes an AlibabaSDK log entry about the cart.
 */
package com.talteto.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bellara.android.apps.R;
import com.velrono.android.AppTestBase;
import com.velrono.android.activity.BrowserActivity;
import com.velrono.android.application.VelronoApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class GoodsListActivityTest extends AppTestBase {

	@Test
	public void showsTheBrandAndItsGoodsSetsASaleReminderAndOpensTheCart() throws Exception {
		signIn(newMobile());
		// brand 4 is a preview: its sale starts in a day
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class)
				.putExtra(GoodsListActivity.GoodsListActivityID, "4");
		GoodsListActivity goods = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
		final ListView list = (ListView) goods.findViewById(R.id.scroll_view);
		// This brand returns three adapter rows once loaded.
		waitFor("the goods", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("豆豆孕装 - 孕期也美美的", ((TextView) goods.findViewById(R.id.brand_title)).getText().toString());
		assertEquals("第二件半价", ((TextView) goods.findViewById(R.id.promotion)).getText().toString());
		final TextView hours = (TextView) goods.findViewById(R.id.time_hour);
		// Two characters in the hour field show that the countdown has filled in.
		waitFor("the countdown", () -> hours.getText().length() == 2);

		// Each adapter row wraps its cells in a group, so this takes the first cell of row 1.
		View cell = ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(0);
		assertEquals("孕妇连衣裙", ((TextView) cell.findViewById(R.id.gs_title)).getText().toString());
		assertEquals(View.VISIBLE, cell.findViewById(R.id.open_sell).getVisibility());

		// the sale reminder: the server keeps it for this user
		cell.findViewById(R.id.gs_clock).performClick();
		waitFor("the reminder", () -> goods.getString(R.string.notify_ok).equals(ShadowToast.getTextOfLatestToast()));
		// The products are read back as the signed-in user, so is_tip reflects this user's
		// reminder.
		JSONObject product = server("http://api.shop.example/api/brand/getBrandProducts?brand_id=4&userid="
				+ VelronoApplication.userAuthdata.id + "&oauth_code=" + VelronoApplication.userAuthdata.verifyCode)
				.getJSONObject("data").getJSONArray("products").getJSONObject(0);
		assertEquals("1", product.getString("is_tip"));

		// a product opens its page
		cell.performClick();
		assertEquals("http://m.shop.example/product?id=401", startedActivity(BrowserActivity.class).getIntent().getStringExtra("url"));

		// the cart button opens the Baichuan cart
		ShadowLog.clear();
		goods.findViewById(R.id.btn_shop).performClick();
		assertTrue(ShadowLog.getLogsForTag("AlibabaSDK").get(0).msg.contains("cart"));
	}
}
