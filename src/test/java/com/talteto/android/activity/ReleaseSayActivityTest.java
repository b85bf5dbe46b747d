/*
 * Walks one user through the whole posting flow and then checks the result both on screen and on
 * the server. The user signs in, applies to be a daren through the server API and is approved
 * there, and the test waits until the app's own status check reports mama_status "1". From
 * MainActivity the camera button leads through the album, crop, tag, composer, a second album and
 * crop, and publishing, each step opening the next screen. Each startedActivity call takes the
 * next started intent in order, so the taps must follow the same sequence the screens are launched
 * in. The last checks read the new post from the 说说 tab and from the server's goods page.
 */
package com.talteto.android.activity;

import static com.talteto.android.activity.PhotoAlbumActivityTest.addDeviceImage;
import static com.talteto.android.activity.PhotoAlbumActivityTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellara.android.apps.R;
import com.talteto.android.fragment.ChooseFragmentTest;
import com.talteto.android.fragment.SayFragment;
import com.velrono.android.AppTestBase;
import com.velrono.android.activity.MainActivity;
import com.velrono.android.application.BudouApplication;
import com.velrono.android.application.VelronoApplication;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// legacy graphics keep real pixels and decode files without opening java.io to reflection
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ReleaseSayActivityTest extends AppTestBase {

	/**
	 * Base prefix that the server calls below join endpoint paths to.
	 */
	private static final String API = "http://api.shop.example/api/";

	@Test
	public void postsASayWithTwoPhotosAndTagsToTheTopOfTheSayTab() throws Exception {
		String mobile = newMobile();
		signIn(mobile);
		// the account applied to be a daren (the app keeps the application's id) and the review approved it
		String auth = "userid=" + VelronoApplication.userAuthdata.id + "&oauth_code=" + VelronoApplication.userAuthdata.verifyCode;
		JSONObject applied = server(API + "Mama/request?" + auth + "&gender=0&nick=" + URLEncoder.encode("乐乐妈", "UTF-8")
				+ "&birthday=2023-05-01&mobile=" + mobile + "&qq=10001&province=" + URLEncoder.encode("广东", "UTF-8")
				+ "&city=" + URLEncoder.encode("广州", "UTF-8"));
		// checkMamaStatus is called right after, so the id has to be in the session before it
		// runs.
		VelronoApplication.userAuthdata.mama_id = applied.getJSONObject("data").getString("mama_id");
		server("http://api.shop.example/_standin/mama?mama_id=" + VelronoApplication.userAuthdata.mama_id + "&status=1");
		BudouApplication.getAppInstance().checkMamaStatus();
		// The status check answers asynchronously, so the test polls instead of asserting at once.
		waitFor("the approval", () -> "1".equals(VelronoApplication.userAuthdata.mama_status));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		runFor(300);
		// Clearing here drops any screens MainActivity started during setup, so the next
		// startedActivity sees only what the camera tap launches.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// Two device images are added so that the album has tiles 1 and 2 for the two picks below.
		addDeviceImage(main, Color.BLUE);
		addDeviceImage(main, Color.GREEN);
		main.findViewById(R.id.camera).performClick();
		PhotoAlbumActivity album = startedActivity(PhotoAlbumActivity.class);
		tile(album, 1).performClick();
		startedActivity(CropImageActivity.class).findViewById(R.id.txt_right).performClick();

		MakeTagActivity tags = startedActivity(MakeTagActivity.class);
		// A touch at (40, 60) on the picture area places a tag there before its text and time are
		// set.
		tags.findViewById(R.id.img_layout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 60, 0));
		((EditText) tags.findViewById(R.id.edit)).setText("Pigeon");
		tags.findViewById(R.id.input_time).performClick();
		// Confirming the time dialog without choosing anything leaves the default, which the next
		// line expects to be 孕期.
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_right).performClick();
		assertEquals("孕期", ((TextView) tags.findViewById(R.id.txt_time)).getText().toString());
		tags.findViewById(R.id.txt_right).performClick();
		// the tag screen made again (after a rotation) has no picture left: it closes instead of failing
		assertTrue(Robolectric.buildActivity(MakeTagActivity.class, tags.getIntent()).create(new Bundle()).get().isFinishing());

		ReleaseSayActivity say = startedActivity(ReleaseSayActivity.class);
		// The composer's second image slot reopens the album, and the crop that follows starts a
		// new composer.
		say.findViewById(R.id.img2).performClick(); // a second photo
		tile(startedActivity(PhotoAlbumActivity.class), 2).performClick();
		startedActivity(CropImageActivity.class).findViewById(R.id.txt_right).performClick();
		// The composer is fetched again because the crop launched a fresh one; img3 showing means
		// the next empty slot is offered.
		say = startedActivity(ReleaseSayActivity.class);
		assertEquals(View.VISIBLE, say.findViewById(R.id.img3).getVisibility());

		EditText desc = (EditText) say.findViewById(R.id.edit);
		desc.setText("宝宝很喜欢");
		say.findViewById(R.id.realease).performClick();
		// The short text is refused with the rels_limit_share toast and the screen stays open, so
		// the same field is reused below.
		assertEquals(say.getString(R.string.rels_limit_share), ShadowToast.getTextOfLatestToast());
		String text = "宝宝很喜欢这款学饮杯，不漏水，握把也好拿，推荐给各位妈妈";
		desc.setText(text);
		((EditText) say.findViewById(R.id.edit_price)).setText("59");
		((EditText) say.findViewById(R.id.edit_addr)).setText("天猫旗舰店");
		say.findViewById(R.id.realease).performClick();
		assertTrue(say.isFinishing());

		// After publishing, the main pager is on page 1, the 说说 tab.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		View sayTab = ChooseFragmentTest.fragment(main, SayFragment.class).getView();
		ListView list = (ListView) sayTab.findViewById(R.id.scroll_view);
		waitFor("the new post", () -> {
			// The count check guards getView, and position 1 is read because the new post is
			// expected right after the first row.
			View top = list.getAdapter().getCount() > 1 ? list.getAdapter().getView(1, null, list) : null;
			return top != null && text.equals(((TextView) top.findViewById(R.id.desc)).getText().toString());
		});
		JSONArray goods = server(API + "content/getGoodByPage?page=1").getJSONObject("data").getJSONArray("good");
		JSONObject posted = null;
		for (int i = 0; i < goods.length(); i++) {
			// Every match overwrites posted, so the last matching item wins; if nothing matches,
			// posted stays null and the next line fails with a NullPointerException.
			if (text.equals(goods.getJSONObject(i).getString("product_desc"))) posted = goods.getJSONObject(i);
		}
		assertEquals("\u00a559  天猫旗舰店", posted.getString("price_info"));
		// The tags come back in this order: the chosen time first, then the typed text.
		assertEquals("孕期", posted.getJSONArray("tags").getJSONObject(0).getString("title"));
		assertEquals("Pigeon", posted.getJSONArray("tags").getJSONObject(1).getString("title"));
	}
}
