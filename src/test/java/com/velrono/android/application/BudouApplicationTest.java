package com.velrono.android.application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.velrono.android.AppTestBase;
import com.velrono.android.activity.MainActivity;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.service.PullService;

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
		waitFor("the sign-in's message counts", () -> app.mMsgCount != null);
		// the process starts again: the account comes back from the stored preferences
		VelronoApplication.userAuthdata = new UserOAuthData();
		app.mMsgCount = null;
		app.onCreate();
		assertEquals(id, VelronoApplication.userAuthdata.id);
		waitFor("Message/getMessageCounts", () -> app.mMsgCount != null);
		assertEquals(1, app.mMsgCount.system_count); // the stand-in's welcome message
	}
}
