package com.velrono.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): Robolectric plays the host. The stand-in server comes up (AppTestBase), Robolectric creates
 * the manifest's Application and launcher activity, runs the clock past the splash, follows the screens the app starts, then prints the texts
 * of the screen reached and saves it as target/start.png. Not a test of a job.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	private static ActivityController<? extends Activity> shown;

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		shown = start(launch);
		Map<String, ActivityController<? extends Activity>> open = new HashMap<>();
		open.put(shown.get().getClass().getName(), shown);
		for (int step = 0; step < 8; step++) {
			host(6000);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null || next.getComponent() == null) break;
			ActivityController<? extends Activity> same = open.get(next.getComponent().getClassName());
			if (same == shown && !shown.get().isFinishing()) {
				shown.newIntent(next); // already on top: the intent goes to it
				continue;
			}
			if (!shown.get().isDestroyed()) shown.pause().stop(); // the new screen covers it
			if (same != null && !same.get().isFinishing()) {
				shown = same.newIntent(next).restart().resume(); // a single-task screen comes back to the top
			} else {
				shown = start(next);
				open.put(next.getComponent().getClassName(), shown);
			}
		}
		Activity screen = shown.get();
		host(3000);
		View root = screen.getWindow().getDecorView();
		System.out.println("Screen reached: " + screen.getClass().getName());
		print(root);
		Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/start.png");
	}

	private static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup();
	}

	/** Starts the services the app asks for, and lets the main looper's clock and the app's own threads run. */
	private static void host(long millis) throws Exception {
		for (long t = 0; t < millis; t += 100) {
			Intent service;
			while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				Robolectric.buildService(Class.forName(service.getComponent().getClassName())
						.asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
			}
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			if (shown.get().isFinishing() && !shown.get().isDestroyed()) shown.pause().stop().destroy(); // closed itself
			Thread.sleep(20);
		}
	}

	private static void print(View v) {
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
		}
	}
}
