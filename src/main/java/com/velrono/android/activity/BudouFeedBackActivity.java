/*
 * Customises the SDK feedback conversation screen. It hides the SDK's header, shows a themed one
 * and wires two back buttons: one finishes, the other returns to the main tab activity. setNumber
 * then attaches contact details to the feedback agent's user info: user id when logged in, app
 * version, device info and the stored user name.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talteto.android.lib.R;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.InterstitialBean;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.util.Utils;
import com.umeng.fb.ConversationActivity;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈页面
 */
public class BudouFeedBackActivity extends ConversationActivity{

	private static final String SCHEME_ANY = "any";
	protected InterstitialBean  mInterstitialBean, mInterstitialBeanAny;
	protected String                   mSchemeName;
	private String TAG = "BudouFeedBackActivity";


	// 用户id
	private static final String KEY_UMENG_USER_ID = "key_user_id";
	// 应用版本
	private static final String KEY_UMENG_APP_VERSION = "key_app_version";
	// 手机基本信息
	private static final String KEY_UMENG_DEV_INFO = "key_dev_info";
	// 用户昵称
	private static final String KEY_UMENG_USER_NAME = "key_user_name";
	
	private TextView tv_con_info;
	private FeedbackAgent agent;

	private RelativeLayout m_rlTitle;
	private RelativeLayout m_rlConversationTitle;
	private ImageView m_ivBack;
	private TextView m_tvTitle;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Header views are swapped before the contact entry is shown and the feedback agent is
		// created.
		initThemeViews();
		mSchemeName = Utils.getSchemeByActivityName(getApplicationContext(),
				getClass().getName(), null);
		findViewById(R.id.umeng_fb_conversation_contact_entry).setVisibility(View.VISIBLE);
		tv_con_info = (TextView) findViewById(R.id.tv_con_info);
		agent = new FeedbackAgent(this);
		findViewById(R.id.iv_umeng_fb_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setFlags replaces any other flags with CLEAR_TOP. If the main tab activity is
				// already in the task, everything above it, including this screen, is closed.
				startActivity(new Intent(BudouFeedBackActivity.this,VelronoApplication.mIGetActivityClass.getMainTabActivity()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
		setNumber();
	}

	public void setNumber() {
		// An existing user info and contact map are reused, so other stored entries remain and
		// these keys are overwritten on each call. Without valid OAuth an earlier user id stays.
		// Any exception skips setUserInfo and only sets the label text.
		try {
			// 设置用户联系信息等附加信息
			UserInfo info = agent.getUserInfo();
			if (info == null) info = new UserInfo();
			Map<String, String> contact = info.getContact();
			if (contact == null)
				contact = new HashMap<String, String>();
			tv_con_info.setText(getResources().getString(
					R.string.umeng_fb_contact_info));

			if (Utils.isUserOAuthValid()) {
				contact.put(KEY_UMENG_USER_ID, String.valueOf(VelronoApplication.userAuthdata.id));
			}
			contact.put(KEY_UMENG_APP_VERSION, String.valueOf(Utils.getVersion(this)));
			contact.put(KEY_UMENG_DEV_INFO, Utils.getMobileInfo());
			contact.put(KEY_UMENG_USER_NAME, new PageLoginController(this).getUserLoginDataFromPreference().username);
			info.setContact(contact);
			agent.setUserInfo(info);
		} catch (final Exception e) {
			tv_con_info.setText(getResources().getString(
					R.string.umeng_fb_contact_info));
		}

	}

	/**
	 * Hides the SDK's header and shows the themed header with the nav background; its back icon
	 * only finishes this activity.
	 */
	private void initThemeViews() {
		m_rlConversationTitle = ((RelativeLayout) findViewById(R.id.rl_umeng_fb_conversation_header_inside));
		m_rlConversationTitle.setVisibility(View.GONE);

		m_rlTitle = ((RelativeLayout) findViewById(R.id.rl_nine_dot_nine_conversation_header));
		m_ivBack = ((ImageView) findViewById(R.id.iv_nine_dot_nine_conversation_return));
		m_ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		m_tvTitle = ((TextView) findViewById(R.id.tv_nine_dot_nine_common));
		m_rlTitle.setVisibility(View.VISIBLE);
		m_rlTitle.setBackgroundDrawable((getResources()
				.getDrawable(R.drawable.budou_nav_bg)));
	}
}
