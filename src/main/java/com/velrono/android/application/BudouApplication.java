/*
 * Application object for the main app build; it loads cached settings, then fetches fresh ones
 * from the server and keeps them in shared fields that screens read. On start it sets up the disk
 * cache and image loader before initConfig, because initConfig reads cached JSON and its success
 * callback refreshes tab icons, splash images and guide images in the background. The same
 * combined server reply also updates the user's mama status and renews or ends the login. Update
 * prompts from PullService are held in mResult until a suitable activity is on top, so showUpdate
 * must be called from those screens to show any pending one.
 */
package com.velrono.android.application;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.talteto.android.activity.GoodsListActivity;
import com.talteto.android.utils.ActivityUtil;
import com.talteto.android.utils.ApiHtppConn;
import com.talteto.android.utils.BuLog;
import com.talteto.android.utils.CacheUtil;
import com.talteto.android.utils.VelronoConfigNormal;
import com.talteto.android.utils.GetActivityClass;
import com.talteto.android.utils.LoadImageUtil;
import com.talteto.model.ConfigModel;
import com.talteto.model.GuideModel;
import com.talteto.model.InitModel;
import com.talteto.model.MamaStatusModel;
import com.talteto.model.MsgCountModel;
import com.talteto.model.ResourceModel;
import com.talteto.view.SayPageListView;
import com.velrono.android.activity.BrowserActivity;
import com.velrono.android.activity.MainActivity;
import com.velrono.android.bean.NewUpdateInfoBean;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.http.NetworkUtils;
import com.velrono.android.provider.VelronoContract;
import com.velrono.android.service.PullService;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.Utils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class BudouApplication extends VelronoApplication {

	public static final String TAOKE_ID = "TAOKE_ID_PLACEHOLDER";

	/**
	 * Set in onCreate; getAppInstance returns null before then.
	 */
	private static BudouApplication mInstance;
	
	private PullService mService;
	private NewUpdateInfoBean mResult;

	public static final String save_file_index_logo = "save_file_index_logo";
	public static final String save_file_user_image = "save_file_user_image";
	public static final String save_file_trust_banner = "save_file_trust_banner";
	public static final String save_file_android_start_page_1 = "save_file_android_start_page_1";
	public static final String save_file_android_start_page_2 = "save_file_android_start_page_2";

	private float mDensity;
	private ConfigModel mConfigModel;
	public GuideModel mGuideModel;

	public SayPageListView mSayPaygeRefrence;

	// 是否要显示二屏
	public boolean isNeedSecFrame() {
		return mResourceModlel != null
				&& !TextUtils.isEmpty(mResourceModlel.android_start_page_720x1280_2);
	}

	public MamaStatusModel mMamaStatus;

	public MsgCountModel.MsgCount mMsgCount;

	public ResourceModel mResourceModlel;

	public void mamaLogout() {
		if (mMamaStatus != null) {
			mMamaStatus.status = 0;
		}
	}

	/**
	 * True if the saved login says status "1", or if the last fetched mama info reports data
	 * status "1"; either source is enough.
	 */
	public boolean mamaCanSay() {
		return "1".equals(VelronoApplication.userAuthdata.mama_status)
				|| (mMamaStatus != null && mMamaStatus.data != null && "1"
						.equals(mMamaStatus.data.status));
	}

	public float getDensity() {
		// The density is read once and cached, but the check is "below 1", so a density such as
		// 0.75 is read again on every call; the returned value is still correct.
		if (mDensity < 1.0f) {
			mDensity = getResources().getDisplayMetrics().density;
		}
		return mDensity;
	}

	public ConfigModel getConfigModel() {
		return mConfigModel;
	}

	/**
	 * Called right after mConfigModel is set from the server reply, so mConfigModel and its TAB
	 * list must not be null here. Each icon is cached with its URL as the key, and it is
	 * downloaded only when that key is missing, so unchanged icons are never fetched again.
	 */
	private void checkTabIcon() {
		for (final ConfigModel.TabItem item : mConfigModel.TAB) {
			if (CacheUtil.mCache.file(item.icon) == null) {
				LoadImageUtil.loadImageBitmap(item.icon,
						new LoadImageUtil.BitmapLoadingListener() {
							@Override
							public void onLoadingComplete(Bitmap loadedImage) {
								CacheUtil.mCache.put(item.icon, loadedImage);
							}
						});
			}
			if (CacheUtil.mCache.file(item.icon_heighlighted) == null) {
				LoadImageUtil.loadImageBitmap(item.icon_heighlighted,
						new LoadImageUtil.BitmapLoadingListener() {
							@Override
							public void onLoadingComplete(Bitmap loadedImage) {
								CacheUtil.mCache.put(item.icon_heighlighted,
										loadedImage);
							}
						});
			}
		}
	}

	@Override
	public void onCreate() {
		// The base onCreate calls initVelronoConfig, which this class overrides, so the flavor
		// constants are in place before anything below runs.
		super.onCreate();
		mIGetActivityClass = new GetActivityClass();
		mInstance = this;
		// The cache must exist before initConfig, which reads it at once.
		CacheUtil.mCache = ACache.get(this);

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
		initConfig();

		NetworkUtils.initBcId();
	}

	/**
	 * Runs only with a valid login; a failed request leaves the previous count in mMsgCount.
	 */
	public void initMsgCount() {
		if (Utils.isUserOAuthValid()) {
			ApiHtppConn.connUrl("Message/getMessageCounts?userid="
					+ userAuthdata.id, true,
					new ApiHtppConn.HttpModelHandler<MsgCountModel>() {

						@Override
						protected void onSuccess(MsgCountModel result) {

							mMsgCount = result.data;
						}

						@Override
						protected void onFailure(Exception error) {
						}
					});
		}
	}

	/**
	 * First restores the last saved config and resource JSON so the UI has values offline; a parse
	 * error just leaves the field unchanged.
	 */
	public void initConfig() {
		
		initMsgCount();
		/* default parse config json */
		String config = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("save_budou_spm", "");
		String old = CacheUtil.mCache.getAsString("config_resource_json");
		final Gson gson = new Gson();
		if (!TextUtils.isEmpty(config)) {
			try {
				mConfigModel = gson.fromJson(config, ConfigModel.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ResourceModel tempOld = null;
		if (!TextUtils.isEmpty(old)) {
			try {
				tempOld = gson.fromJson(old, ResourceModel.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The old resources are captured before the request so updateResFile can compare them with
		// the new ones and re-download only changed images.
		final ResourceModel resOld = tempOld;

		// mConfigStatus 1 means a request is in flight or finished less than 8 seconds ago, so
		// repeated calls in that window send nothing.
		if (mConfigStatus == 0) {
			mConfigStatus = 1;
			// Item names go into one comma list and their parameters are collected apart and added
			// at the end. For example, with mama_id "12", status "0" and a valid login for user 5,
			// the URL becomes
			// "app/call?items=config_json,config_resource,SysConf_getCarousel,Mama_getMamaInfo,user_checkOauthCode&platform=android&mama_id=12&userid=5&oauth_code=…".
			String followApi = "app/call?items=config_json,config_resource,SysConf_getCarousel";
			String params = "&platform=android";
			if (!TextUtils.isEmpty(userAuthdata.mama_id)&&!"1".equals(userAuthdata.mama_status)) {
				followApi += ",Mama_getMamaInfo";
				params += "&mama_id=" + userAuthdata.mama_id;
			}
			if(Utils.isUserOAuthValid()){
				followApi += ",user_checkOauthCode";
				params += "&userid=" + userAuthdata.id
						+ "&oauth_code=" + userAuthdata.verifyCode;
			}
			followApi += params;
			ApiHtppConn.connUrl(followApi, true,
					new ApiHtppConn.HttpModelHandler<InitModel>() {

						@Override
						protected void onSuccess(InitModel result) {
							// On success the guard is released only after 8 seconds, which limits
							// refreshes; on failure it is released at once so a retry can run.
							if(mConfigStatus == 1) new Handler().postDelayed(new Runnable() {
			                    @Override
			                    public void run() {
			                        mConfigStatus = 0;
			                    }
			                }, 8000);
							mConfigModel = result.config_json;
							PreferenceManager
									.getDefaultSharedPreferences(
											BudouApplication.this).edit()
									.putString("save_budou_spm", gson.toJson(mConfigModel))
									.commit();
							checkTabIcon();
							ResourceModel resModle = result.config_resource;
							mResourceModlel = resModle;
							CacheUtil.mCache.put("config_resource_json", gson.toJson(resModle));
							updateResFile(resOld, resModle);
							
							mGuideModel = result.SysConf_getCarousel;
							downGuides();
							
							// If Mama_getMamaInfo was not requested, this is expected to be null,
							// which clears the old status too.
							mMamaStatus = result.Mama_getMamaInfo;
							if(mMamaStatus!=null && mMamaStatus.data != null){
								VelronoApplication.userAuthdata.mama_status = mMamaStatus.data.status;
								VelronoApplication.userAuthdata.mama_id = mMamaStatus.data.id;
							}
							BuLog.d("userAuthdata.mama_status  === "+VelronoApplication.userAuthdata.mama_status+" , "+VelronoApplication.userAuthdata.mama_id);
							
							if(result.user_checkOauthCode!=null){
				    			// Any status other than 1 logs the user out; 1 extends the login
				    			// by 1209600000 ms, i.e. 14 days from now.
				    			if(!(result.user_checkOauthCode.status==1)){
				    				PageLoginController.onLogout(BudouApplication.this);
				    			}else{
				    				VelronoApplication.userAuthdata.expiringTime = System.currentTimeMillis() + 1209600000L;
				    				PageLoginController.onRenewSuccess(BudouApplication.this, VelronoApplication.userAuthdata);
				    			}
				    		}
							
						}

						@Override
						protected void onFailure(Exception error) {
							mConfigStatus = 0;
						}
					});
		}

	}
	
	/**
	 * An item is marked done either when it is already cached or when its download completes; a
	 * failed download leaves it unmarked.
	 */
	private void downGuides() {
		if (mGuideModel == null || mGuideModel.data == null) {
			return;
		}
		for (final GuideModel.GuideItem item : mGuideModel.data) {
			if (CacheUtil.mCache.file(item.image_file) == null) {
				LoadImageUtil.loadImageBitmap(item.image_file,
						new LoadImageUtil.BitmapLoadingListener() {

							@Override
							public void onLoadingComplete(Bitmap loadedImage) {
								CacheUtil.mCache.put(item.image_file,
										loadedImage);
								item.isDown = true;
							}
						});
			}else{
				item.isDown = true;
			}
		}
	}

	public boolean isDownGuidsEnd() {
		// An empty or missing guide list counts as not finished, so callers never treat "no
		// guides" as "all guides ready".
		if (mGuideModel == null || mGuideModel.data == null || mGuideModel.data.isEmpty()) {
			return false;
		}
		for (GuideModel.GuideItem item : mGuideModel.data) {
			if (!item.isDown) {
				return false;
			}
		}
		return true;
	}

	public void checkMamaStatus() {
    	// Same condition as in initConfig: only users with a mama id whose status is not yet "1"
    	// are checked.
    	if (!TextUtils.isEmpty(userAuthdata.mama_id)&&!"1".equals(userAuthdata.mama_status)) {
    		ApiHtppConn.connUrl("Mama/getMamaInfo?mama_id="+userAuthdata.mama_id, false, new ApiHtppConn.HttpModelHandler<MamaStatusModel>() {

				@Override
				protected void onSuccess(MamaStatusModel result) {
					mMamaStatus = result;
					if(mMamaStatus!=null && mMamaStatus.data != null){
						VelronoApplication.userAuthdata.mama_status = mMamaStatus.data.status;
						VelronoApplication.userAuthdata.mama_id = mMamaStatus.data.id;
					}
				}

				@Override
				protected void onFailure(Exception error) {
				}
			});
    	}
    }
	
	public static BudouApplication getAppInstance() {
		return mInstance;
	}

	/**
	 * 0 means no config request is pending; see initConfig.
	 */
	private int mConfigStatus;

	private void updateResFile(ResourceModel old, ResourceModel res) {
		// Any difference in the seven fields, or no old record, enters the block; only five images
		// are then saved, each fetched only if its own URL changed. An empty second start page
		// never triggers a download, so for example an old "a" and a new "" keeps the saved image.
		if (old == null || !old.index_logo.equals(res.index_logo)
				|| !old.user_image.equals(res.user_image)
				|| !old.trust_banner.equals(res.trust_banner)
				|| !old.Loading_gif.equals(res.Loading_gif)
				|| !old.dropdown_gif.equals(res.dropdown_gif)
				|| !old.android_start_page_720x1280_1.equals(res.android_start_page_720x1280_1)
				|| (!TextUtils.isEmpty(res.android_start_page_720x1280_2)&&!res.android_start_page_720x1280_2.equals(old.android_start_page_720x1280_2))) {
			if (old == null || !old.index_logo.equals(res.index_logo)) {
				saveConnBitmap(save_file_index_logo, res.index_logo);
			}
			if (old == null || !old.user_image.equals(res.user_image)) {
				saveConnBitmap(save_file_user_image, res.user_image);
			}
			if (old == null || !old.trust_banner.equals(res.trust_banner)) {
				saveConnBitmap(save_file_trust_banner, res.trust_banner);
			}
			if (old == null
					|| !old.android_start_page_720x1280_1
							.equals(res.android_start_page_720x1280_1)) {
				saveConnBitmap(save_file_android_start_page_1,
						res.android_start_page_720x1280_1);
			}
			if (old == null
					|| (!TextUtils.isEmpty(res.android_start_page_720x1280_2)&&
							!res.android_start_page_720x1280_2
							.equals(old.android_start_page_720x1280_2))) {
				saveConnBitmap(save_file_android_start_page_2,
						res.android_start_page_720x1280_2);
			}
		}
	}

	/**
	 * Unlike tab icons, these images are cached under a fixed key, so readers find the current
	 * image without knowing its URL.
	 */
	public void saveConnBitmap(final String key, String connFile) {
		LoadImageUtil.loadImageBitmap(connFile,
				new LoadImageUtil.BitmapLoadingListener() {

					@Override
					public void onLoadingComplete(Bitmap loadedImage) {
						CacheUtil.mCache.put(key, loadedImage);
					}
				});
	}
	
	@Override
	protected void initVelronoConfig() {
		super.initVelronoConfig();
		VelronoConfig.VELRONO_SCHEME = VelronoConfigNormal.VELRONO_SCHEME;
		VelronoConfig.VELRONO_CACHE_DIR = VelronoConfigNormal.VELRONO_CACHE_DIR;
		VelronoConfig.VELRONO_CACHE_NAME = VelronoConfigNormal.VELRONO_CACHE_NAME;
		VelronoConfig.FLAG_SRC_ANDROID = VelronoConfigNormal.FLAG_SRC_ANDROID;
		VelronoConfig.VELRONO_PACKAGE_NAME = VelronoConfigNormal.VELRONO_PACKAGE_NAME;
		VelronoConfig.VELRONO_DB_NAME = VelronoConfigNormal.VELRONO_DB_NAME;
		VelronoConfig.VELRONO_MONITOR_DB_NAME = VelronoConfigNormal.VELRONO_MONITOR_DB_NAME;
		VelronoConfig.VELRONO_LC = VelronoConfigNormal.VELRONO_LC;
		VelronoConfig.API_GET_CART_HTML = VelronoConfigNormal.API_GET_CART_HTML;
		VelronoConfig.TRACK_CODE_ANDROID_FAV = VelronoConfigNormal.TRACK_CODE_ANDROID_FAV;

		VelronoContract.CONTENT_AUTHORITY = VelronoConfigNormal.CONTENT_AUTHORITY;
		VelronoContract.BASE_CONTENT_URI = VelronoConfigNormal.BASE_CONTENT_URI;
		VelronoConfig.APP_MARKET_ID = Utils.getMarketId(this);

		// 设置登录所需参数
		VelronoConfig.WEIXIN_LOGIN_APPID = "WEIXIN_APPID_PLACEHOLDER";
		VelronoConfig.WEIXIN_LOGIN_SECRET = "WEIXIN_SECRET_PLACEHOLDER";
	}

	/**
	 * The update prompt is shown at once only when the top activity in ActivityUtil.mAppsList is
	 * one of the three listed screens; otherwise it stays in mResult for showUpdate.
	 */
	public void updateAppUpdateInfo(PullService mService,
			NewUpdateInfoBean result) {
		this.mService = mService;
		this.mResult = result;
		if (!ActivityUtil.mAppsList.isEmpty()) {
			Activity activity = ActivityUtil.mAppsList.get(ActivityUtil.mAppsList
					.size() - 1);
			if ((activity instanceof MainActivity)
					|| (activity instanceof GoodsListActivity)
					|| (activity instanceof BrowserActivity)) {
				this.mService.handelUpdateInfo(mResult, activity);
				mResult = null;
			}
		}

	}

	/**
	 * Shows a pending update at most once, then clears it.
	 */
	public void showUpdate(Activity activity) {
		if (mResult != null) {
			mService.handelUpdateInfo(mResult, activity);
			mResult = null;
		}
	}

}
