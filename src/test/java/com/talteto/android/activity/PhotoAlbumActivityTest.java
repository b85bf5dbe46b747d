/*
 * Changes the signed-in user's avatar the way a user would. It opens the fourth page of
 * MainActivity and taps the avatar to open PhotoAlbumActivity. It first picks a stored photo and
 * backs out of the crop, checking that no recycled bitmap is still on screen. It then takes a red
 * photo with the camera, crops it and waits for the upload. The result is checked on the server
 * and by the avatar's centre pixel turning red. The helpers put single-color pictures into the
 * media store or at a given Uri.
 */
package com.talteto.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.bellara.android.apps.R;
import com.talteto.android.fragment.ChooseFragmentTest;
import com.talteto.android.fragment.UserInfoFragment;
import com.velrono.android.AppTestBase;
import com.velrono.android.activity.MainActivity;
import com.velrono.android.application.VelronoApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

// legacy graphics keep real pixels and decode files without opening java.io to reflection
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PhotoAlbumActivityTest extends AppTestBase {

	@Test
	public void changesTheAvatarWithAPhotoFromTheCamera() throws Exception {
		signIn(newMobile());
		ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainScreen.get();
		// Clears the activities started during setup, so the next started activity is the one the
		// avatar tap opens.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3, false);
		// Gives the pager time to attach the user page's fragment.
		runFor(200);
		View me = ChooseFragmentTest.fragment(main, UserInfoFragment.class).getView();
		ImageView head = (ImageView) me.findViewById(R.id.usr_head);
		// A blue photo in the store gives the album a tile to pick besides the camera.
		addDeviceImage(main, Color.BLUE);
		head.performClick();
		// The main screen is paused while the album covers it and is resumed after the crop, so
		// the upload result can show.
		mainScreen.pause();

		PhotoAlbumActivity album = startedActivity(PhotoAlbumActivity.class);
		assertTrue(album.getIntent().getBooleanExtra("ischangehead", false));
		// a photo picked, then its crop left with the back key: the closing screen shows no freed picture
		tile(album, 1).performClick();
		// Tile 1 is the stored photo, and tapping it opens the crop screen.
		CropImageActivity left = startedActivity(CropImageActivity.class);
		left.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(left.isFinishing());
		ViewGroup clip = (ViewGroup) left.findViewById(R.id.clipImageLayout);
		// Each ImageView in the crop layout must hold either no bitmap or one that has not been
		// recycled.
		for (int i = 0; i < clip.getChildCount(); i++) {
			Drawable d = clip.getChildAt(i) instanceof ImageView ? ((ImageView) clip.getChildAt(i)).getDrawable() : null;
			Bitmap shown = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
			assertTrue(shown == null || !shown.isRecycled());
		}

		tile(album, 0).performClick(); // the camera
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A red picture is written where the camera would save it, at the output Uri the album
		// passed.
		writePicture(album, (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), Color.RED);
		// Reports RESULT_OK to the album as the camera's answer.
		shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);

		CropImageActivity crop = startedActivity(CropImageActivity.class);
		crop.findViewById(R.id.txt_right).performClick();
		// Confirming the crop closes both the crop screen and the album.
		assertTrue(album.isFinishing() && crop.isFinishing());
		mainScreen.resume();
		waitFor("the upload", () -> main.getString(R.string.rels_up_ok).equals(ShadowToast.getTextOfLatestToast()));
		// The avatar cached on the user must match the one the server returns.
		String avatar = VelronoApplication.userAuthdata.avatar;
		assertEquals(avatar, server("https://api.shop.example/api/user/getUserInfo?userid="
				+ VelronoApplication.userAuthdata.id + "&oauth_code=" + VelronoApplication.userAuthdata.verifyCode)
				.getJSONObject("data").getString("avatar"));
		waitFor("the new avatar", () -> {
			Drawable d = head.getDrawable();
			if (!(d instanceof BitmapDrawable)) return false;
			Bitmap b = ((BitmapDrawable) d).getBitmap();
			// A red centre pixel means the camera photo is shown, not the blue stored one.
			return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == Color.RED;
		});
	}

	/** Adds a picture of one colour to the device's media store, as a photo the user took earlier. */
	static void addDeviceImage(Activity activity, int color) throws Exception {
		ContentValues values = new ContentValues();
		// nanoTime keeps the display names unique across calls.
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.nanoTime() + ".png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		writePicture(activity, activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
				color);
	}

	static void writePicture(Activity activity, Uri uri, int color) throws Exception {
		// A 400 by 300 picture of one color, saved as PNG at quality 100, so the color read back
		// stays exact.
		Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		String file;
		// Looks up the Uri's DATA column to get a file path and writes the PNG there directly; the
		// parent directory may not exist yet.
		try (Cursor row = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
				null, null)) {
			row.moveToFirst();
			file = row.getString(0);
		}
		new File(file).getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The album's tile at index (0 is the camera), once the album has read the media store. */
	static View tile(PhotoAlbumActivity album, int index) {
		ListView list = (ListView) album.findViewById(R.id.scroll_view);
		// Rows hold four tiles each, so index 5 is row 1, column 1; this waits until that row is
		// laid out.
		waitFor("the album", () -> list.getAdapter() != null && list.getChildCount() > index / 4);
		return ((ViewGroup) list.getChildAt(index / 4)).getChildAt(index % 4);
	}
}
