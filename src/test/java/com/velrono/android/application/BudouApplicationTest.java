/*
 * Checks what the application does at start: it loads the server config with its tabs, resources
 * and guide, starts PullService and fills the scheme map. Two tests reset the static user data and
 * call onCreate again on the running application, as a new process would start. They show what
 * comes back from the stored preferences or from the account file on external storage.
 */
package com.velrono.android.application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import com.velrono.android.AppTestBase;
import com.velrono.android.activity.MainActivity;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.service.PullService;
import com.velrono.android.util.VelronoConfig;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class BudouApplicationTest extends AppTestBase {

	@Test
	public void startsWithTheServersConfigPullServiceAndTheSchemeMap() {
		BudouApplication app = BudouApplication.getAppInstance();
		waitFor("app/call", () -> app.getConfigModel() != null && app.mGuideModel != null);
		assertEquals("首页", app.getConfigModel().TAB.get(0).title);
		assertEquals("http://img.shop.example/res/logo_200x60.png", app.mResourceModlel.index_logo);
		assertEquals(2, app.mGuideModel.data.size());
		assertEquals(PullService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), VelronoApplication.mSchemeActivityMap.get("/main"));
	}

	@Test
	public void aStartKeepsTheSignedInUserAndLoadsTheMessageCounts() throws Exception {
		runFor(1000); // Utils.isFastDoubleClick: the uptime clock starts near 0 in a test
		signIn(newMobile());
		long id = VelronoApplication.userAuthdata.id;
		BudouApplication app = BudouApplication.getAppInstance();
		// The sign-in's own count load must finish before mMsgCount is cleared, or it could refill
		// the field and hide whether onCreate loads it.
		waitFor("the sign-in's message counts", () -> app.mMsgCount != null);
		// the process starts again: the account comes back from the stored preferences
		VelronoApplication.userAuthdata = new UserOAuthData();
		app.mMsgCount = null;
		app.onCreate();
		assertEquals(id, VelronoApplication.userAuthdata.id);
		waitFor("Message/getMessageCounts", () -> app.mMsgCount != null);
		assertEquals(1, app.mMsgCount.system_count); // the stand-in's welcome message
	}

	@Test
	public void aFirstStartTakesTheAccountKeptOnExternalStorageAndStoresIt() throws Exception {
		BudouApplication app = BudouApplication.getAppInstance();
		File kept = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ VelronoConfig.VELRONO_CACHE_DIR + "d");
		kept.getParentFile().mkdirs();
		// The file holds the user id and the verify code joined by @, here 4242 and vc4242, which
		// the asserts below expect back.
		Files.write(kept.toPath(), "4242@vc4242".getBytes("UTF-8"));
		// a new install: no stored account yet, and the process has no API object until onCreate makes it
		VelronoPerference.forgetAuth(app);
		VelronoApplication.userAuthdata = new UserOAuthData();
		// mApi is cleared so onCreate has to build the API object again, as in a process that has
		// never run.
		VelronoApplication.mApi = null;
		app.onCreate();
		assertEquals(4242, VelronoApplication.userAuthdata.id);
		assertEquals(4242, VelronoPerference.getAuthToken(app).id);
		assertEquals("vc4242", VelronoPerference.getAuthToken(app).verifyCode);
		kept.delete();
	}
}
