package com.velrono.android.facade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.velrono.android.AppTestBase;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.service.BindService;
import com.velrono.android.service.PullService;
import com.velrono.android.util.TimeUtil;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoConfig;
import com.velrono.client.ApiContext;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class DeviceBizTest extends AppTestBase {

	@Test
	public void certifiesUpdatesAndReportsTheDevice() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		freshProcess();
		signIn(newMobile());

		// the PullService the app starts loads the certificate: a new device registers and keeps its id and key
		Robolectric.buildService(PullService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		waitFor("the certificate", () -> !app.getSharedPreferences("velrono_cert", 0).getString("cert", "").isEmpty());

		// in the foreground it sends the signed device update; the version is kept once the server took it
		app.sendBroadcast(new Intent(PullService.BACK_TO_FORGROUND));
		waitFor("the device update", () -> VelronoConfig.APP_VERSION_CODE.equals(VelronoPerference.getDeviceVersion(app)));

		// BindService: a web page error goes to the access log, yesterday's URL tracking is uploaded on Wi-Fi
		BindService bind = Robolectric.buildService(BindService.class).create().get();
		bind.onBind(new Intent(app, BindService.class));
		File tracking = yesterdaysTracking();
		wifiOn();
		String page = "page" + newMobile();
		app.sendBroadcast(new Intent(BindService.WEBVIEW_EXCEPTION_RECEIVER).putExtra("content", page));
		app.sendBroadcast(new Intent(BindService.EXTRA_MONITOR_SEND_RECEIVER));
		waitFor("the upload", () -> !tracking.exists());
		waitFor("the access log", () -> server("http://wap.rebate.example/_standin/log").getJSONArray("data").toString()
				.contains("1100 0 " + page));
	}

	/** Yesterday's URL tracking, kept on the SD card until BindService uploads it. Shared with MainActivityTest. */
	public static File yesterdaysTracking() throws Exception {
		File tracking = new File(Environment.getExternalStorageDirectory() + "/budou/databases/budou_monitor"
				+ (TimeUtil.getNowDate() - 1));
		tracking.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(tracking)) {
			out.write("url tracking".getBytes("UTF-8"));
		}
		return tracking;
	}

	/** The device's active network becomes Wi-Fi. Shared with MainActivityTest. */
	public static void wifiOn() {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
	}

	/**
	 * Statics outlive the test's app in this JVM, unlike a new process of the app: here the device is not certified
	 * yet, the app is not in the foreground, and no click was made a moment ago (Utils.isFastDoubleClick keeps the
	 * last click's time, while the clock starts again with each test). Shared with the other tests of issue 15.
	 */
	public static void freshProcess() {
		VelronoApplication.apiContext = new ApiContext("2", 1000);
		VelronoApplication.loadCertFinish = false;
		PullService.mBeForGround = false;
		Utils.isFastDoubleClick(0);
		runFor(1000);
	}
}
