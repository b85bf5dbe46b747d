/*
 * Drives the account page: it shows either a logged-out state or the user's name, avatar, level
 * badge and daren entries, and sends each tap to login, orders, cart, feedback, settings, dialing
 * or logout. initViews binds the views and listeners once and then calls updateView. refreshViews
 * and activity results also call updateView, which picks the state from Utils.isUserOAuthValid and
 * the shared userAuthdata. The nickname comes from an HTTP request made only while mNickName is
 * empty. After a return from cropping an avatar, onResume starts mHandler polling
 * UploadHeadImageUtil every 100 ms until the upload reports a result.
 */
package com.talteto.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talteto.android.activity.ApplyForDarenActivity;
import com.talteto.android.activity.PhotoAlbumActivity;
import com.talteto.android.utils.ApiHtppConn;
import com.talteto.android.utils.BuLog;
import com.talteto.android.utils.BuUtil;
import com.talteto.android.utils.CacheUtil;
import com.talteto.android.utils.LoadImageUtil;
import com.talteto.android.utils.UploadHeadImageUtil;
import com.talteto.model.UploadHeadModel;
import com.talteto.model.UserInfoModel;
import com.talteto.view.widget.BadgeView;
import com.bellara.android.apps.R;
import com.velrono.android.activity.BudouFeedBackActivity;
import com.velrono.android.activity.BudouLoginActivity;
import com.velrono.android.activity.BudouSettingsActivity;
import com.velrono.android.application.BudouApplication;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.BudouLogoutTask;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.manager.AlibabaSDKManager;
import com.velrono.android.util.BudouUtils;
import com.velrono.android.util.Utils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

public class UserInfoFragment extends BudouFragment implements View.OnClickListener {

	private View mLoginStr;
	private ImageView mHeadImg;
	private View mMsgView;
	/**
	 * Avatar bitmap that initViews reads from CacheUtil under "save_file_user_image"; it is used
	 * when there is no avatar URL, and it is null when nothing is cached.
	 */
	private Bitmap logo;
	private BadgeView mBadgeView;
	private View mUnLoginImg;
	/**
	 * Empty or null means the name has not been fetched for the current login; updateView requests
	 * it only then, and changeViewByLogOut resets it so the next login fetches again.
	 */
	private String mNickName;
	private TextView mUsrTitle;
	private ImageView mMamaLevelImg;

	/**
	 * initViews makes this fragment the click listener for every id here, so each id must exist in
	 * fragment_userinfo or findViewById returns null and the loop throws; onClick switches on the
	 * same ids.
	 */
	private int ids[] = new int[] { R.id.usr_set, R.id.usr_order,
			R.id.usr_feedback, R.id.usr_tel, R.id.usr_store, R.id.usr_loginout,R.id.usr_goshop,
			R.id.usr_login_str ,R.id.usr_request_daren , R.id.usr_daren_info , R.id.usr_daren_say , R.id.usr_head };

	/**
	 * Only sets the layout for the base class; the views are bound later in initViews.
	 */
	public UserInfoFragment() {
		mLayoutId = R.layout.fragment_userinfo;
		setLoadByOncreated();
	}

	private void showNickName() {
		// The query carries the user id and oauth code from userAuthdata; the title appears only
		// for a non-empty username, and a failure leaves mNickName empty so the next updateView
		// retries.
		ApiHtppConn.connUrl("https://api.shop.example/api", "/user/getUserInfo?"
				+ "userid=" + VelronoApplication.userAuthdata.id
				+ "&oauth_code=" + VelronoApplication.userAuthdata.verifyCode, true,
				new ApiHtppConn.HttpModelHandler<UserInfoModel>() {

					@Override
					protected void onSuccess(UserInfoModel model) {
						if (model != null && model.data != null && !TextUtils.isEmpty(model.data.username)) {
							mNickName = model.data.username;
							mUsrTitle.setText(mNickName);
							mUsrTitle.setVisibility(View.VISIBLE);
						}
					}

					@Override
					protected void onFailure(Exception exception) {
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is static and is cleared before polling starts, so each return from the crop
		// screen shows the uploading toast once and starts one polling chain; other resumes do
		// nothing here.
		if (UploadHeadImageUtil.mIsBackFromCropImg) {
			Toast.makeText(mActivity, R.string.rels_up_nowing, Toast.LENGTH_SHORT).show();
			UploadHeadImageUtil.mIsBackFromCropImg = false;
			// The callback never checks the message's what value, so any message triggers a status
			// poll.
			mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 100);
		}
		
	}
	
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Status 0 means the upload is still running, so the message is re-posted after 100
			// ms; the chain ends on 1 (failure toast), 2 (parse reply), or any other value
			// (silently).
			int status = UploadHeadImageUtil.getPostStatus();
			if (status == 0) {
				mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 100);
			} else if (status == 2) {// 成功
				String json = UploadHeadImageUtil.getJson();
				try {
					// A parse error, or a null model or null field, throws inside the try and
					// shows the failure toast instead of the success toast.
					UploadHeadModel model = new Gson().fromJson(json, UploadHeadModel.class);
					if (model.data != null) {
						if (!TextUtils.isEmpty(model.data.avatar)) {
							// Storing the new URL in the shared userAuthdata makes later
							// updateView calls load this avatar instead of the cached bitmap.
							VelronoApplication.userAuthdata.avatar = model.data.avatar;
							BuLog.d("model.data.avatar === " + model.data.avatar);
							LoadImageUtil.loadUrlImage(model.data.avatar, mHeadImg, LoadImageUtil.noIconOptions);
						}
					}
						// The success toast appears even when the reply carries no avatar.
						Toast.makeText(mActivity, R.string.rels_up_ok, Toast.LENGTH_SHORT).show();
				}catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mActivity, R.string.rels_up_fail, Toast.LENGTH_SHORT).show();
				}
			}else if(status == 1){
				Toast.makeText(mActivity, R.string.rels_up_fail, Toast.LENGTH_SHORT).show();
			}
			// Returning false lets the Handler's own handleMessage run too, which a plain Handler
			// leaves empty.
			return false;
		}
		
	});

	@Override
	public void refreshViews() {
		updateView();
	}

	/**
	 * Does nothing until the root view exists; otherwise it switches every account view between
	 * the logged-in and logged-out layouts.
	 */
	void updateView() {
		if (mRootView != null) {
			if (Utils.isUserOAuthValid()) {
				mRootView.findViewById(R.id.usr_loginout).setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(mNickName)) {
					showNickName();
				}
				mLoginStr.setVisibility(View.GONE);
				mUnLoginImg.setVisibility(View.GONE);
				mRootView.findViewById(R.id.mama_img_icon).setVisibility(View.VISIBLE);
				mHeadImg.setVisibility(View.VISIBLE);
				// Avatar fallback order: server URL first, then the bitmap cached in initViews,
				// then the bundled default drawable.
				if (!TextUtils.isEmpty(VelronoApplication.userAuthdata.avatar)) {
					LoadImageUtil.loadUrlImage(VelronoApplication.userAuthdata.avatar, mHeadImg, LoadImageUtil.noIconOptions);
				} else if(logo != null) {
					mHeadImg.setImageBitmap(logo);
				}else{
					mHeadImg.setImageResource(com.talteto.android.lib.R.drawable.velrono);
				}
				if (!TextUtils.isEmpty(VelronoApplication.userAuthdata.mama_level_img)) {
					mMamaLevelImg.setVisibility(View.VISIBLE);
					LoadImageUtil.loadUrlImage(VelronoApplication.userAuthdata.mama_level_img, mMamaLevelImg, LoadImageUtil.noIconOptions);
				} else
					mMamaLevelImg.setVisibility(View.GONE);
				BuLog.d("BudouApplication.userAuthdata.mama_id === " + BudouApplication.userAuthdata.mama_id + " , " + BudouApplication.userAuthdata.mama_status);
				View request = mRootView.findViewById(R.id.usr_request_daren);
				View info = mRootView.findViewById(R.id.usr_daren_info_layout);
				// An empty mama_id or "0" counts as not a daren, so the apply entry shows; for
				// example "0" hides the info layout while "15" shows it.
				if (!TextUtils.isEmpty(BudouApplication.userAuthdata.mama_id) && !"0".equals(BudouApplication.userAuthdata.mama_id)) {
					request.setVisibility(View.GONE);
					info.setVisibility(View.VISIBLE);
					View line = mRootView.findViewById(R.id.usr_daren_say_line);
					View say = mRootView.findViewById(R.id.usr_daren_say);
					BuLog.d("mama_id === " + BudouApplication.getAppInstance().mamaCanSay());
					// The say row and its divider follow mamaCanSay, the same check onClick makes
					// before opening that page.
					if (!BudouApplication.getAppInstance().mamaCanSay()) {
						line.setVisibility(View.GONE);
						say.setVisibility(View.GONE);
					}else{
						line.setVisibility(View.VISIBLE);
						say.setVisibility(View.VISIBLE);
					}
				} else {
					request.setVisibility(View.VISIBLE);
					info.setVisibility(View.GONE);
				}
			} else {
				changeViewByLogOut();
			}
		}
	}

	void changeViewByLogOut() {
		// Clearing the name makes the next logged-in updateView fetch it again.
		mNickName = "";
		mUsrTitle.setText(mNickName);
		mUnLoginImg.setVisibility(View.VISIBLE);
		mHeadImg.setVisibility(View.GONE);
		mRootView.findViewById(R.id.usr_loginout).setVisibility(View.GONE);
		mLoginStr.setVisibility(View.VISIBLE);
		mMamaLevelImg.setVisibility(View.GONE);
		mRootView.findViewById(R.id.mama_img_icon).setVisibility(View.GONE);
		mRootView.findViewById(R.id.usr_request_daren).setVisibility(View.VISIBLE);
		mRootView.findViewById(R.id.usr_daren_info_layout).setVisibility(View.GONE);
	}

	@Override
	public void initViews() {
		BudouApplication.getAppInstance().checkMamaStatus();
		mLoginStr = mRootView.findViewById(R.id.usr_login_str);
		mUnLoginImg = mRootView.findViewById(R.id.usr_unlogin);
		mMamaLevelImg = (ImageView) mRootView.findViewById(R.id.mama_level_img);
		logo = CacheUtil.mCache.getAsBitmap("save_file_user_image");
		mHeadImg = (ImageView)mRootView.findViewById(R.id.usr_head);
		if(logo != null){
			mHeadImg.setImageBitmap(logo);
			
		}
		// Listeners are attached and mUsrTitle is bound before updateView, which writes to
		// mUsrTitle and shows entries that must already be clickable.
		for (int i = 0; i < ids.length; i++) {
			mRootView.findViewById(ids[i]).setOnClickListener(this);
		}
		mUsrTitle = (TextView) mRootView.findViewById(R.id.usr_title);
		mMsgView = BuUtil.initMsgView(mRootView, mActivity, false);
		updateView();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BuLog.d("onActivityResult  == " + requestCode + " , " + resultCode);
		// Any successful result refreshes. A cancelled result still refreshes for daren requests 2
		// and 3, but a cancelled login (request 1) does not.
		if (resultCode == Activity.RESULT_OK)
			updateView();
		else if (requestCode > 1) {
			updateView();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.usr_order:
			// The inner page URL is percent-encoded so its ?, # and ! stay inside the single url
			// parameter of the scheme link.
			String urlAllOrders = "budou://m.api.shop.example/bc/showPage?url="
					+ URLEncoder
					.encode("http://h5.m.taobao.com/awp/mtb/mtb.htm?#!/awp/mtb/olist.htm?sta=4");
			BudouUtils.processBaicuanUrl(null, mActivity, null, urlAllOrders);

			break;
		case R.id.usr_request_daren:
			// Applying needs a login; without one, the login screen opens instead and the method
			// returns.
			if(!Utils.isUserOAuthValid()){
				startLogin();
				return;
			}
			Intent it = new Intent(mActivity , ApplyForDarenActivity.class);
			// Request codes 2 and 3 make onActivityResult refresh even when the user backs out.
			startActivityForResult(it, 2);
			break;
		case R.id.usr_daren_info:
			// Opens the same activity in info mode: daren_infostate 1 plus the current mama_id.
			Intent it2 = new Intent(mActivity , ApplyForDarenActivity.class);
			it2.putExtra("daren_infostate", 1);
			it2.putExtra("daren_mama_id", BudouApplication.userAuthdata.mama_id);
			startActivityForResult(it2, 3);
			break;
		case R.id.usr_daren_say:
			// Tapping does nothing when mamaCanSay is false, which matches the hidden row in
			// updateView.
			if(BudouApplication.getAppInstance().mamaCanSay()){
				String url = "budou://m.api.shop.example/jump?url=http%3A%2F%2Fm.shop.example%2Fstarmother%3Fid%3D" + VelronoApplication.userAuthdata.mama_id + "&nav=2&noshare=0&display=0";
				BudouUtils.openBudouScheme(mActivity, url);
			}
			break;
		case R.id.usr_feedback:
			if(!Utils.isUserOAuthValid()){
				startLogin();
				return;
			}
			Intent intent = new Intent();
			intent.setClass(mActivity, BudouFeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.usr_tel:
			showDialDialog();
			break;
		case R.id.usr_store:
			// Copies the fixed group number to the clipboard with the copied-notice string.
			Utils.copyToClipBoard("123456789", mActivity, com.talteto.android.lib.R.string.qq_group_num_copied);
			break;
		case R.id.usr_set:
			// Reuses the intent variable declared in the feedback case, because switch cases share
			// one scope; it is assigned here before use.
			intent = new Intent();
			intent.setClass(mActivity, BudouSettingsActivity.class);
			startActivity(intent);
			break;
		case R.id.usr_loginout:
			showLogoutDialog();
			break;
		case R.id.usr_goshop:
		    String urlShoppingCart = "budou://m.api.shop.example/bc/showCart";
			BudouUtils.processBaicuanUrl(null, mActivity, null, urlShoppingCart);
			break;
		case R.id.usr_login_str:
			startLogin();
			break;
		case R.id.usr_head:
			// Clears the upload state before the photo picker opens. The result comes back through
			// onResume and the polling handler, not onActivityResult, because this uses
			// startActivity.
			UploadHeadImageUtil.reset();
			Intent i = new Intent(mActivity,PhotoAlbumActivity.class);
			i.putExtra("ischangehead", true);
			startActivity(i);
		default:
			break;
		}
	}
	
	void startLogin(){
		Intent intent = new Intent();
		intent.setClass(mActivity, BudouLoginActivity.class);
		// Request code 1: onActivityResult refreshes only when login returns RESULT_OK.
		startActivityForResult(intent, 1);
	}

	private void showDialDialog() {
		BuUtil.showStandDialog(mActivity, com.talteto.android.lib.R.string.dial_cancel,
				com.talteto.android.lib.R.string.dial_confirm, com.talteto.android.lib.R.string.r_u_sure_2_dial,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only the right button dials; any other button does nothing here.
						if (v.getId() == com.talteto.android.lib.R.id.rl_right_button) {
							go2Dial();
						}
					}
				});
	}

	private void go2Dial() {
		// ACTION_CALL places the call directly, so it needs the CALL_PHONE permission, and without
		// it startActivity throws SecurityException.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ "4001234567"));
		startActivity(intent);
	}

	private void showLogoutDialog() {
		BuUtil.showStandDialog(mActivity, com.talteto.android.lib.R.string.logout_left,
				com.talteto.android.lib.R.string.logout_right, com.talteto.android.lib.R.string.r_u_sure_2_logout,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// In this dialog the left button confirms, the reverse of the dial dialog.
						if (v.getId() == com.talteto.android.lib.R.id.rl_left_button) {
							MobclickAgent.onEvent(mActivity,
									"user_quit_yes_click");
							logout();
						}
					}
				});
	}

	private void logout() {
		// Server logout sends the user id as a string and the verify code; local state is cleared
		// only in onSuccess, so a failed request leaves the page showing the user logged in.
		BudouLogoutTask logoutTask = new BudouLogoutTask(mActivity,
				new BudouLogoutTask.LogoutListener() {

					@Override
					public void onSuccess(String json) {
						BudouApplication.getAppInstance().mMamaStatus = null;
						Toast.makeText(
								mActivity,
								getString(com.talteto.android.lib.R.string.menu_toast_logout),
								Toast.LENGTH_SHORT).show();
						PageLoginController.onLogout(mActivity);
						AlibabaSDKManager.logout(null, mActivity, null);

						// Runs after PageLoginController.onLogout so that updateView re-reads the
						// login state and can switch to the logged-out layout.
						updateView();
					}

					@Override
					public void onException(int httpStatus, String message) {
					}
				}, String.valueOf(VelronoApplication.userAuthdata.id),
				VelronoApplication.userAuthdata.verifyCode);
		logoutTask.execute2();
	}
}
