/*
 * Base activity for the app's screens that ties lifecycle callbacks to shared app-wide state.
 * onCreate resolves the screen's scheme name and, when the launching intent asks for it, holds
 * back initData until the user is logged in, with onActivityResult resuming or finishing after
 * login. While the activity is resumed, a local broadcast receiver reacts to update and news
 * messages, and onResume also notifies PullService of foreground state after 200 ms. Half a second
 * after resuming, a pending interstitial is taken from VelronoApplication.mInterstitialMap and
 * shown as a popup. It also offers a reusable progress dialog and conversion between intents and
 * fragment argument bundles.
 */
package com.velrono.android.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talteto.android.lib.R;
import com.velrono.android.activity.BaseStackActivity;
import com.velrono.android.activity.PopupWindowActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.InterstitialBean;
import com.velrono.android.bean.NewUpdateInfoBean;
import com.velrono.android.bean.NewsBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.dynamic.DynamicClassLoaderManager;
import com.velrono.android.service.PullService;
import com.velrono.android.util.ActivityHelper;
import com.velrono.android.util.Const;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseSherlockActivity  extends BaseStackActivity implements InitDataInterface{
	public static final int ACCESS_AUTHORIZE = 0;
	public static final int ACCESS_AUTHORIZE_FROM_REG = 1;
	public static final int ACCESS_FILTER = 2;
	public static final int GO_WEBVIEW = 4;
	public static final int ACCESS_AUTHORIZE_BANNER = 7;
	public static final int ACCESS_AUTHORIZE_HOT = 8;

	public static final int ACCESS_AUTHORIZE_FROM_S8 = 16;
	public static final int ACCESS_AUTHORIZE_FROM_OUTSIDE = 17;
	public static final int ACCESS_AUTHORIZE_FROM_OUTSIDE_PUSH = 18;
	public static final int ACCESS_AUTHORIZE_FROM_SELECT = 19;
	
	public static final int ACCESS_LOCK_FROM_MAIN = 20;
	
	public final static int REQUEST_CODE_SCANNIN_GREQUEST_CODE = 11;
	public static final int REQUEST_CODE_OPEN_BROWSER = 240;
	public static final int REQUEST_CODE_FROM_BROWSER = 241;
	public static final int REQUEST_CODE_LOGIN_WEBVIEW = 242;
	public static final int REQUEST_CODE_ACCOUNT_LOGIN = 243;
	public static final int REQUEST_CODE_LOGIN_BAICHUAN = 244;

	/**
	 * Of the request codes above, only REQUEST_CODE_GO_LOGIN is read in this class, in
	 * onActivityResult.
	 */
	public static final int REQUEST_CODE_GO_LOGIN = 35;
	public static final int REQUEST_CODE_WEBVIEW_GO_LOGIN = 36;
	public static final int REQUEST_CODE_GO_LOGIN_IFANLI = 37;
	public static final int REQUEST_CODE_TAOBAO_ORDER_INFO = 38;
	
	
	
	/**
	 * Boolean extra keys read from the launching intent in onCreate to decide whether initData
	 * needs a logged-in user.
	 */
	public final static String LOGINFLAG = "needlogin";
	public final static String VIRTUALFLAG = "needvirtua";
	protected View NineDotNineCommonTitle;
	
	protected ImageView m_ivBack;
	protected TextView m_tvTitle;
	protected RelativeLayout m_rlTitle;
	/**
	 * Passed to showProgressBar to mean no message, since it fails the resId > 0 check.
	 */
	public final static int NULL_TITLE_ID = -1;
	/**
	 * Created during field initialisation with this activity; key events are offered to it before
	 * the framework.
	 */
	final ActivityHelper mActivityHelper = ActivityHelper.createInstance(this);
	protected AbstractController controller;
	protected Dialog mDialog = null;
	
	/**
	 * Besides holding the scheme-specific interstitial, a non-null value here blocks the "any"
	 * fallback in showInterstitial.
	 */
	protected InterstitialBean mInterstitialBean;
	protected InterstitialBean mInterstitialBeanAny;
	/**
	 * When false, showInterstitial does nothing at all.
	 */
	protected boolean isShowInterstitialEnabled = true;
	protected int mThemeType;
	protected Handler baseHandler = new Handler();
	/**
	 * When false, onResume skips the foreground notification to PullService.
	 */
	protected boolean isPrepared = true;
	/**
	 * Set by loadSchemeName and used as the key into the shared interstitial map.
	 */
	protected String mSchemeName;//activity对应的scheme名字
	/**
	 * Handles the two prefixed actions registered in registerUpdateReceiver; the strings here and
	 * there must match exactly.
	 */
	private BroadcastReceiver appUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(VelronoConfig.VELRONO_PACKAGE_NAME + "app_update_send")) {
				NewUpdateInfoBean data = (NewUpdateInfoBean) intent.getSerializableExtra("update_data");

				if (data != null && !TextUtils.isEmpty(data.getMlink())) {
					Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getMlink()));
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if (Utils.queryActivityIntent(context, notificationIntent)) {
						startActivity(notificationIntent);
					} else {
						// cannot find
						VelronoToast.makeText(context,
								context.getString(R.string.update_link_invalid),
								Toast.LENGTH_LONG).show();
					}

					// The app quits whenever the update bean carries a non-empty link, whether or
					// not a viewer was found; a null bean or empty link leaves the app running.
					Utils.quitApp(context);
				}
			} else if (action.equals(VelronoConfig.VELRONO_PACKAGE_NAME + "app_news_send")){
				NewsBean newsresult = (NewsBean) intent.getSerializableExtra("news_data");
				if (newsresult != null) {
					String url = newsresult.getLink();
					// News links are acted on only when they use the app's own scheme; other links
					// are ignored.
					if (Utils.isVelronoScheme(url)) {
						Utils.openVelronoScheme(BaseSherlockActivity.this, url);
					}
				}
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		registerUpdateReceiver();
		MobclickAgent.onResume(this);
		Const.goOutApp = false;
		// The flag is set only inside the delayed runnable, so it stays false for those 200 ms
		// after the broadcast is queued.
		if (!PullService.mBeForGround && isPrepared) {
			baseHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					sendBroadcast(new Intent(PullService.BACK_TO_FORGROUND));
					PullService.mBeForGround = true;
				}
			}, 200);
		}
		
		// The isFinishing check keeps a closing activity from launching the popup.
		baseHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					showInterstitial();
				}
			}
		}, 500);
	}
	
	/**
	 * An exact scheme entry takes priority and is removed from the shared map before display, so
	 * each bean is shown once app-wide. If that entry exists but is invalid, it stays in the map
	 * and the "any" entry is not tried.
	 */
	public void showInterstitial() {
		if (isShowInterstitialEnabled) {
			if (VelronoApplication.mInterstitialMap.containsKey(mSchemeName)) {
				mInterstitialBean = VelronoApplication.mInterstitialMap.get(mSchemeName);
				if (Utils.isInterstitialValid(mInterstitialBean)) {
					VelronoApplication.mInterstitialMap.remove(mSchemeName);
					processInterstitial(mInterstitialBean);
				}
			} else if (VelronoApplication.mInterstitialMap.containsKey(SCHEME_ANY) && mInterstitialBean == null) {
				mInterstitialBeanAny = VelronoApplication.mInterstitialMap.get(SCHEME_ANY);
				if (Utils.isInterstitialValid(mInterstitialBeanAny)) {
					VelronoApplication.mInterstitialMap.remove(SCHEME_ANY);
					processInterstitial(mInterstitialBeanAny);
				}
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Only when no app activity is in the foreground is background state announced, so moving
		// between the app's own screens does not flip the flag.
		if (!Utils.isRunningForground(this)) {
			sendBroadcast(new Intent(PullService.BACK_TO_BACKGROUND));
			PullService.mBeForGround = false;
		}
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregistering here mirrors registration in onResume, so broadcasts are received only
		// between resume and pause; any exception from unregistering is swallowed.
		unregisterUpdateReceiver();
		MobclickAgent.onPause(this);
	}
	
	private void registerUpdateReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(VelronoConfig.VELRONO_PACKAGE_NAME + "app_update_send");
		intentFilter.addAction(VelronoConfig.VELRONO_PACKAGE_NAME + "app_news_send");
		LocalBroadcastManager.getInstance(this).registerReceiver(appUpdateReceiver, intentFilter);
	}

	private void unregisterUpdateReceiver() {
		try {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(appUpdateReceiver);
		} catch (Exception e) {
		}
	}
	/**
	 * Default no-op; subclasses load their data here. It runs from onCreate and again after a
	 * successful login result.
	 */
	@Override
	public void initData() {
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		VelronoLog.d("NormalVelronoApplication", "onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		VelronoLog.d("NormalVelronoApplication", "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}
	/**
	 * Stays false when the launching intent carries no extras.
	 */
	private boolean loginFlag;
	
	private boolean virtualFlag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resolved first so mSchemeName is ready before onResume looks up interstitials.
		loadSchemeName(null);
		
		final Intent intent = getIntent();
		if (null != intent) {
			final Bundle extras = getIntent().getExtras();
			if (null != extras) {
				loginFlag = extras.getBoolean(LOGINFLAG, false);
			}
		}
		// With an invalid login, initData is skipped and gotoLogin is called. The base gotoLogin
		// does nothing, so without an override no login result ever arrives.
		if(loginFlag){
			if(!Utils.isUserOAuthValid()) {
				gotoLogin(REQUEST_CODE_GO_LOGIN);
				return;
			}
			// getExtras() is non-null here because loginFlag can only be true if it came from
			// extras.
			virtualFlag = getIntent().getExtras().getBoolean(VIRTUALFLAG, false);
			
			if(virtualFlag){
			    long id = VelronoApplication.userAuthdata.id;
				String vVerifyCode = VelronoApplication.userAuthdata.verifyCode;
				short loginType = VelronoApplication.userAuthdata.loginType;
				// The empty if body lets a valid account fall through to initData; otherwise
				// onCreate returns without loading data and without finishing.
				if (id > -1 && !TextUtils.isEmpty(vVerifyCode) && loginType == 1)
					;else return;
			}
		}
		initData();
	}

	/**
	 * Looks the scheme up by the concrete subclass name plus the given mode, storing it in
	 * mSchemeName as well as returning it.
	 */
	public String loadSchemeName(String mode) {
		mSchemeName = Utils.getSchemeByActivityName(
				getApplicationContext(), getClass().getName(), mode);
		return mSchemeName;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		switch (requestCode) {
		case REQUEST_CODE_GO_LOGIN:
			// A cancelled or failed login closes the screen, because its data was never loaded.
			if (resultCode == Activity.RESULT_OK){
				initData();
			} else{
				finish();
			}				
			break;
		default:
		}
	}

	public void gotoLogin(int requestcode) {

	}
	
	public void gotoUpdate(int requestcode) {

	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// The helper gets first chance; the framework handles the key only if the helper returns
		// false.
		return mActivityHelper.onKeyLongPress(keyCode, event) ||super.onKeyLongPress(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mActivityHelper.onKeyDown(keyCode, event) ||super.onKeyDown(keyCode, event);
	}

	public ActivityHelper getActivityHelper() {
		return mActivityHelper;
	}



	public void openActivityOrFragment(Intent intent) {
		startActivity(intent);
	}



	/**
	 * Packs the intent's data URI under "_uri" together with all its extras; a null intent yields
	 * an empty bundle. For example, an intent with a data URI and extra id=5 gives a bundle
	 * holding "_uri" and "id".
	 */
	public static Bundle intentToFragmentArguments(Intent intent) {
		Bundle arguments = new Bundle();
		if (intent == null) {
			return arguments;
		}

	final	Uri data = intent.getData();
		if (data != null) {
			arguments.putParcelable("_uri", data);
		}

	final	Bundle extras = intent.getExtras();
		if (extras != null) {
			arguments.putAll(intent.getExtras());
		}

		return arguments;
	}

	/**
	 * Reverses intentToFragmentArguments: "_uri" becomes the intent data and is then removed from
	 * the extras, so only the other keys remain as extras.
	 */
	public static Intent fragmentArgumentsToIntent(Bundle arguments) {
		Intent intent = new Intent();
		if (arguments == null)
			return intent;

		final Uri data = arguments.getParcelable("_uri");
		if (data != null) {
			intent.setData(data);
		}

		intent.putExtras(arguments);
		intent.removeExtra("_uri");
		return intent;
	}
	
	
	public void showProgressBar() {
		showProgressBar(NULL_TITLE_ID);
	}
	
	public void showProgressBar(int resId) {
		try {
		// The dialog is built once and reused, so resId only takes effect on the first call; later
		// calls keep the first message.
		if (null == mDialog) {
			mDialog = new Dialog(this, R.style.CustomDialogThemeWithBg);
			View view = getLayoutInflater().inflate(R.layout.dialog_custom,
					null);
			TextView textView = (TextView) view.findViewById(R.id.message);
			if (resId > 0){
				textView.setText(resId);
			}
			mDialog.setContentView(view);
		}
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(false);
		}catch(Exception e) {
			
		}
	}

	public void hideProgressBar() {
		try {
			if (mDialog != null) {
				mDialog.dismiss();
			}
		}catch(Exception e) {
			
		}
	}
	
	@Override
	protected void onDestroy() {
		// The hook runs before super.onDestroy so subclasses can stop work while the activity is
		// still intact.
		cancelTask();
		super.onDestroy();
	}
	
	protected void cancelTask() {
		
	}
	
	private static final String SCHEME_ANY = "any";
	/**
	 * The bean is marked shown and persisted through VelronoBusiness right after the popup is
	 * launched.
	 */
	private void processInterstitial(InterstitialBean data) {
		showPopupWindow(data);
		data.setHasShow(true);
		VelronoBusiness.getInstance(this).updateInterstitial(data);
	}
	
	protected void showPopupWindow(InterstitialBean data) {
		// A null bean is ignored; otherwise the bean is passed under "extra_interstitial_data" and
		// the popup slides in from the top.
		if (data != null){
			Intent intent = new Intent(this, PopupWindowActivity.class);
			intent.putExtra("extra_interstitial_data", data);
			startActivity(intent);
		    overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_top);
		}
	}
	
	@Override
	public ClassLoader getClassLoader() {
		// When DynamicClassLoaderManager holds a loader, it replaces this activity's own class
		// loader.
		return DynamicClassLoaderManager.dynamicLoader == null ? super.getClassLoader()
				: DynamicClassLoaderManager.dynamicLoader;
	}
	
	public void showQuitDialog(Activity act) {

	}
}
