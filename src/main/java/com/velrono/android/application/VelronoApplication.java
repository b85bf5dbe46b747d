/*
 * Base Application for the app that sets up static state shared across the code: config values,
 * the user's login data, the API object and scheme mappings. onCreate sets the dynamic class
 * loader and calls initVelronoConfig, which subclasses override, in every process. The rest runs
 * only in the main process, found by matching the process name to the package name: it restores
 * the login, builds mApi with it, installs the crash handler in release builds, loads the local
 * certificate, starts PullService and starts the Alibaba SDK asynchronously.
 */
package com.velrono.android.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.alibaba.sdk.android.AlibabaSDK;
import com.talteto.android.utils.BuLog;
import com.velrono.android.bean.InterstitialBean;
import com.velrono.android.bean.MappingRule;
import com.velrono.android.bean.PageTitleBean;
import com.velrono.android.bean.ResourceApplicationBean;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.dynamic.DynamicClassLoaderManager;
import com.velrono.android.facade.DeviceBiz;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.service.PullService;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.FileUtil;
import com.velrono.android.util.IGetActivityClass;
import com.velrono.android.util.Utils;
import com.velrono.client.ApiContext;
import com.taobao.tae.sdk.callback.InitResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VelronoApplication extends Application{

    public static IGetActivityClass mIGetActivityClass;
    
	public static VelronoApi mApi;
	/**
	 * Replaced as a whole by initUserData and read by other classes through this static field.
	 */
	public static volatile UserOAuthData userAuthdata = new UserOAuthData();
	public static volatile ResourceApplicationBean resourceData = new ResourceApplicationBean();
	//存储页面标题对象
	public static ArrayList<PageTitleBean> pageTitleBeans = new ArrayList<PageTitleBean>(); 
	public static String SEARCH_HINT;// 搜索栏默认显示的字段
	public static int sWidth;// 屏幕宽度
	public static HashMap<String, InterstitialBean> mInterstitialMap = new HashMap<String, InterstitialBean>();

	public static String miPushRegId;
	public static Map<String, MappingRule> ifanliMappings;
	
    public static ApiContext apiContext;
    static{
    	apiContext = new ApiContext("2", 1000);
    }

	/**
	 * 网络状态
	 */
	public static boolean isWifi = false;
	public static boolean loadCertFinish = false;
	// scheme和对应的Activity对应的Map
	public static Map<String, String> mSchemeActivityMap;
	public static boolean mainFlag = false;
	public static Application instance = null;
	
	public static List<String> tbidBuffer = new ArrayList<String>(); 
	@Override
	public void onCreate() {
		super.onCreate();

        instance = this;
        
		// Runs before initVelronoConfig and before the process check, so every process gets the
		// dynamic loader.
		DynamicClassLoaderManager.initVelronoClassLoader(this);
		DynamicClassLoaderManager.setDynamicLoader(this.getApplicationContext());
		initVelronoConfig();

		// Services and secondary processes also create this class; they skip login, network and
		// SDK setup.
		if (isMainApplication()) {
			CookieSyncManager.createInstance(this.getApplicationContext());
			
			// 获取账号信息
			initUserData();
			
			// 初始化API
			mApi = new VelronoApi(this);
			
			// 异常捕捉
			if (!VelronoConfig.isDebug) {
				CrashException customException = CrashException.getInstance();
				customException.init(this.getApplicationContext());
			}
			// 加载本地证书
			DeviceBiz deviceBiz = new DeviceBiz(this,apiContext);
			deviceBiz.loadCertFromLocal();
			startService(new Intent(this, PullService.class));
			mSchemeActivityMap = Utils
					.initSchemeActivityMap(this.getApplicationContext());
			//记录打开app的时间
			Utils.spSave("open_app_time", Utils.getUnixTimestamp(), this.getApplicationContext());
			
			AlibabaSDK.asyncInit(this, new InitResultCallback() {
				@Override
				public void onFailure(int code, String message) {
					VelronoLog.w("tae", "tae init fail:" +code+" "+message);
				}
				@Override
				public void onSuccess() {
					VelronoLog.w("tae", "tae init success");
				}
				
			});
		}
	}

	/*
	 * 读取账号登录信息
	 */
	private void initUserData() {
		// The saved token is tried first; the files on external storage are only a fallback when
		// it is not valid.
		userAuthdata = VelronoPerference.getAuthToken(this);
		if (!Utils.isUserOAuthValid()) {
			String data = null;
			File gzFile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + VelronoConfig.VELRONO_CACHE_DIR + "d");
			// 第一步，读取sdcard上缓存目录下的文件 d
			if (gzFile.exists()) {
				data = FileUtil
						.readJustFromSDcard(this.getApplicationContext(),
								gzFile);
				// 第二步，读取 /Android/data/d
				if (TextUtils.isEmpty(data)) {
					gzFile = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/Android/data/d");
					if (gzFile.exists()) {
						data = FileUtil.readJustFromSDcard(
								this.getApplicationContext(), gzFile);
					}
				}
			} else {
				// 第二步，读取 /Android/data/d
				gzFile = new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/Android/data/d");
				if (gzFile.exists()) {
					data = FileUtil.readJustFromSDcard(
							this.getApplicationContext(), gzFile);
				}
			}

			if (!TextUtils.isEmpty(data)) {
				try {
					// The file holds "id@code"; a limit of 2 keeps any later "@" in the code, so
					// "42@ab@c" gives id 42 and code "ab@c". A missing "@" or a non-numeric id
					// throws and is caught, leaving the token read from preferences.
					String[] parts = data.split("@", 2);
					long id = Long.parseLong(parts[0]);
					String vc = parts[1];
					userAuthdata = new UserOAuthData(id, vc);
					userAuthdata.loginType = 1;
					// Only a valid fallback login is written back to preferences, so it is found
					// there on the next start.
					if (Utils.isUserOAuthValid(userAuthdata)) {
						// 首次启动时mApi在initUserData之后才创建，创建时即带上这里的账号
						if (mApi != null)
							mApi.setAuthData(userAuthdata);
						VelronoPerference.saveAuthToken(
								this.getApplicationContext(), userAuthdata);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		BuLog.d("init userdata change === "+VelronoApplication.userAuthdata.mama_id+" , "+VelronoApplication.userAuthdata.id);
	}

	protected void initVelronoConfig() {
		VelronoConfig.isDebug = Utils
				.isDebug(this.getApplicationContext());
		VelronoConfig.removeAdwall = Utils
				.isRemoveAdwall(this.getApplicationContext());
		VelronoConfig.APP_VERSION_CODE = Utils
				.getVersionStrDebug(this.getApplicationContext());
		VelronoConfig.APP_VERSION_CODE_SHOW = Utils
				.getVersionStr(this.getApplicationContext());
		VelronoConfig.APP_VERSION_CODE_PUSH = String.valueOf(Utils
				.getVersion(this.getApplicationContext()));
	}
	/**
	 * Finds this process's name by matching its pid in the running process list; a secondary
	 * process such as one with a ":" suffix, or no match at all, gives false.
	 */
	private boolean isMainApplication() {
		String currentProcName = "";
		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo processInfo : manager
				.getRunningAppProcesses()) {
			if (processInfo.pid == pid) {
				currentProcName = processInfo.processName;
			}
		}
		return VelronoConfig.VELRONO_PACKAGE_NAME.equals(currentProcName);
	}
}
