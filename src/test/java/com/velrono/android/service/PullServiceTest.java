/*
 * Checks the app update flow. PullService is started with the version set to "0.9", and once the
 * certificate loads, opening BrowserActivity must bring up an offer titled for 1.0. Accepting it
 * must download a 65536-byte package into the cache directory and then show an install dialog.
 * Accepting that must start an activity for the package-archive type on that file. A second
 * update, passed straight to updateAppUpdateInfo with the service as context, must be shown on the
 * BrowserActivity now in front, with its own title and message.
 */
package com.velrono.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.bellara.android.apps.R;
import com.velrono.android.AppTestBase;
import com.velrono.android.facade.DeviceBizTest;
import com.velrono.android.activity.BrowserActivity;
import com.velrono.android.application.BudouApplication;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.NewUpdateInfoBean;
import com.velrono.android.util.VelronoConfig;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class PullServiceTest extends AppTestBase {

	@Test
	public void offersDownloadsAndInstallsTheUpdate() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DeviceBizTest.freshProcess();
		VelronoConfig.APP_VERSION_CODE = "0.9"; // the installed app is older than the server's 1.0
		// The service is kept so it can later be passed as the context of updateAppUpdateInfo.
		PullService service = Robolectric.buildService(PullService.class, shadowOf(app).getNextStartedService())
				.create().startCommand(0, 1).get();
		waitFor("the certificate", () -> VelronoApplication.loadCertFinish);

		// back in the foreground on a screen that shows updates: the check finds 1.0 and offers it
		Robolectric.buildActivity(BrowserActivity.class, new Intent(app, BrowserActivity.class)
				.putExtra("url", "http://m.shop.example/say")).setup();
		// The offer appears asynchronously, so the test polls for it.
		waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.0", shadowOf(offer).getTitle().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// the package is downloaded from the server, then installing is offered
		waitFor("the install dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != offer
				&& app.getString(R.string.install_now).equals(ShadowAlertDialog.getLatestAlertDialog()
						.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString()));
		// The path is the external storage root, then VELRONO_CACHE_DIR, then the file name. The
		// download must have written exactly 65536 bytes there.
		File apk = new File(Environment.getExternalStorageDirectory() + VelronoConfig.VELRONO_CACHE_DIR + "VelronoAndroid.apk");
		assertEquals(65536, apk.length());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Gives the click handler time to start the installer before the queue is read.
		runFor(100);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent must point at the very file that was downloaded.
		assertEquals(apk.getPath(), install.getData().getPath());

		// a later update reaches the screen now shown: it is offered there, and installed, with its own text
		BrowserActivity next = Robolectric.buildActivity(BrowserActivity.class, new Intent(app, BrowserActivity.class)
				.putExtra("url", "http://m.shop.example/say")).setup().get();
		// The JSON carries status "1", version "1.1", mpersist "0", plus the title, message and
		// button text. The dialog is read at once below, so it must be shown within this call.
		BudouApplication.getAppInstance().updateAppUpdateInfo(service, NewUpdateInfoBean.extractFromJSON(new JSONObject(
				"{status:'1',data:{mid:'1.1',mlink:'http://m.shop.example/download/budou.apk',mpersist:'0',"
						+ "mtitle:'发现新版本 1.1',mcontent:'修复了一些问题。',mbutton:'立即更新'}}")));
		AlertDialog later = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.1", shadowOf(later).getTitle().toString());
		// The dialog's context wraps the activity in front, not the service passed as the context.
		assertSame(next, ((ContextWrapper) later.getContext()).getBaseContext());
		later.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the second install dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != later
				&& app.getString(R.string.install_now).equals(ShadowAlertDialog.getLatestAlertDialog()
						.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString()));
		// The install dialog's message must be the update's mcontent.
		assertEquals("修复了一些问题。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
