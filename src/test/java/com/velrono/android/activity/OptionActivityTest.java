/*
 * Drives the options screen end to end under Robolectric. It first fetches the app's resources so
 * the server-defined rows exist, then builds the activity. It checks those rows, a row's badge and
 * link, the update and cache-clearing toasts, and the feedback and about screens. All steps sit in
 * one method because each relies on state the earlier ones left, such as the fetched rows and the
 * latest toast.
 */
package com.velrono.android.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talteto.android.lib.R;
import com.velrono.android.AppTestBase;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.GetResourceTask;
import com.velrono.android.util.Utils;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class OptionActivityTest extends AppTestBase {

	@Test
	public void showsTheServersRowsChecksForUpdatesClearsTheCacheAndOpensFeedbackAndAbout() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// the app's resource fetch keeps the server's rows (more_items) for this screen
		new GetResourceTask(app, 0).execute2();
		// waitFor polls until the stored more_items value is non-empty; building the activity
		// before that would leave the dynamic layout without rows to check.
		waitFor("the server's rows", () -> !Utils.spCheck("more_items", app).isEmpty());
		assertEquals(2, VelronoApplication.resourceData.tbCartReges.length); // and the cart rules (android_tb_carturl)
		OptionActivity option = Robolectric.buildActivity(OptionActivity.class).setup().get();

		LinearLayout rows = (LinearLayout) option.findViewById(R.id.layout_dynamic);
		assertEquals(2, rows.getChildCount());
		assertEquals("帮助中心", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_item)).getText().toString());
		assertEquals("常见问题", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_info)).getText().toString());
		TextView badge = (TextView) rows.getChildAt(1).findViewById(R.id.tv_info);
		assertEquals("新", badge.getText().toString());
		// The badge view was looked up before the click, so the same view can be checked for GONE
		// after the row opens its URL in BrowserActivity.
		rows.getChildAt(1).performClick();
		assertEquals("http://m.shop.example/sign", startedActivity(BrowserActivity.class).getIntent().getStringExtra("url"));
		assertEquals(View.GONE, badge.getVisibility());

		option.findViewById(R.id.layout_update).performClick();
		waitFor("the update answer", () -> option.getString(R.string.option_update_warning_msg).equals(ShadowToast.getTextOfLatestToast()));
		option.findViewById(R.id.layout_clearcache).performClick();
		waitFor("the cache cleared", () -> option.getString(R.string.option_clear_cache).equals(ShadowToast.getTextOfLatestToast()));
		// Waits until no live thread has a stack frame in an inner class of OptionActivity, so the
		// cache clearing has ended before the next clicks and before later tests run.
		waitFor("the clearing thread to end", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays
				.stream(t.getStackTrace()).anyMatch(f -> f.getClassName().startsWith(OptionActivity.class.getName() + "$"))));

		option.findViewById(R.id.layout_feedback).performClick();
		startedActivity(VelronoConversationActivity.class);
		option.findViewById(R.id.layout_about).performClick();
		startedActivity(AboutActivity.class);
	}
}
