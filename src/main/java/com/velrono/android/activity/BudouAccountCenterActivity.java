/*
 * Shows the account center screen. On creation it binds the views, colors a hint line and asks a
 * user-info task for the nick name, and on each resume it logs an analytics event and refreshes
 * the new-order marker. A click is dropped when Utils.isFastDoubleClick(800) reports a repeat;
 * otherwise it logs an event and posts a code to m_Handler, which does the work. That work is
 * closing the screen, opening feedback or settings, opening the orders page through BudouUtils,
 * copying the group number, or showing the logout or dial confirmation. Both confirmations hand a
 * view, button ids and a listener to NoAnimationDialogActivity.initDialog and then start that
 * activity.
 */
package com.velrono.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talteto.android.lib.R;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.BudouAccountNewNumHintTask;
import com.velrono.android.asynctask.BudouLogoutTask;
import com.velrono.android.asynctask.BudouUserInfoTask;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.manager.TaeSdkManager;
import com.velrono.android.util.BudouUtils;
import com.velrono.android.util.Utils;
import com.taobao.tae.sdk.callback.CallbackContext;
import com.taobao.tae.sdk.callback.LogoutCallback;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

import org.json.JSONObject;

public class BudouAccountCenterActivity extends BaseSherlockActivity
{
	private String TAG = "BudouAccountCenterActivity";
	private ImageView m_ivReturn;
	private RelativeLayout m_rlMyOrders;
	private RelativeLayout m_rlFeedback;
	private RelativeLayout m_rlContactCustomerService;
	private RelativeLayout m_rlSettings;
	private RelativeLayout m_rlQQGroup;
	private TextView m_tvLogout;
	private ImageView m_ivMyOrdersHint;
	private TextView m_tvTaobaoHint;
	private TextView m_tvLoginHint;
	private TextView m_tvQQGroupNum;

	/**
	 * Target page for the orders entry; m_Handler URL-encodes it into the url parameter of a
	 * custom-scheme link.
	 */
	private final String GO_TO_URL = "http://h5.m.taobao.com/awp/mtb/mtb.htm?#!/awp/mtb/olist.htm?sta=4";

	/**
	 * Message codes for m_Handler: each click branch sends one and handleMessage switches on it,
	 * so the seven values must stay distinct.
	 */
	private final int RETURN = 0;
	private final int LOGOUT = 1;
	private final int MY_ORDERS = 2;
	private final int FEEDBACK = 3;
	private final int CONTACT_CUSTOMER_SERVICE = 4;
	private final int SETTING = 5;
	private final int QQ_GROUP = 6;

	private final String STATUS_OK = "1";
	/**
	 * Number dialled by go2Dial once the user confirms in showDialDialog.
	 */
	private final String PHONE_NUM = "4001234567";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.budou_account_center);

		// Views are bound before setup() because setup attaches the shared click listener to these
		// fields; reversing the order would hit null fields.
		initViews();

		setup();

	}

	@Override
	public void onResume()
	{
		super.onResume();

		// statistic
		MobclickAgent.onEvent(getApplicationContext(), "user_open");
		// Runs on every resume, not only on creation, so the order marker is refreshed when the
		// user comes back from another screen.
		initHints();
	}

	private void initViews()
	{
		this.getSupportActionBar().hide();

		m_ivReturn = (ImageView) findViewById(R.id.iv_budou_account_return);
		m_tvLogout = (TextView) findViewById(R.id.tv_budou_account_logout);
		m_tvLoginHint = (TextView) findViewById(R.id.tv_budou_account_hint);

		m_rlMyOrders = (RelativeLayout) findViewById(R.id.rl_my_orders);
		m_ivMyOrdersHint = (ImageView) findViewById(R.id.iv_my_orders_hint);
		m_tvTaobaoHint = (TextView) findViewById(R.id.tv_taobao_hint);
		m_rlFeedback = (RelativeLayout) findViewById(R.id.rl_feedback);
		m_rlContactCustomerService = (RelativeLayout) findViewById(R.id.rl_phone_customer_service);
		m_tvQQGroupNum = (TextView) findViewById(R.id.tv_qq_group_num);
		m_rlSettings = (RelativeLayout) findViewById(R.id.rl_settings);
		m_rlQQGroup = (RelativeLayout) findViewById(R.id.rl_qq_group);

		// Both calls write into views looked up above, so they must stay after the findViewById
		// calls.
		showTaobaoHint();

		showNickName();
	}

	private void showTaobaoHint()
	{
		// Colors the text with fixed character offsets: [0,4) and [12,end) black and [5,11) in the
		// hint color. End offsets are exclusive, so characters 4 and 11 keep the view's own color.
		// The string must have at least 12 characters, or setSpan throws
		// IndexOutOfBoundsException.
		SpannableString taobaoHint = new SpannableString(getString(R.string.taobao_hint));
		taobaoHint.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, 4,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		taobaoHint.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textcolor_taobao_hint)), 5, 11,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		taobaoHint.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 12, getString(R.string.taobao_hint).length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		m_tvTaobaoHint.setText(taobaoHint);
	}


	private void showNickName()
	{
		// A success with a null result or an empty username leaves the hint as the layout set it,
		// while an error replaces it with the welcome prefix.
		BudouUserInfoTask userInfoTask = new BudouUserInfoTask(this, new BudouUserInfoTask.UserInfoListener()
		{

			@Override
			public void onSuccess(JSONObject result)
			{
				if (result != null)
				{
					String nickName = result.optString("username");
					if (!TextUtils.isEmpty(nickName))
					{
						m_tvLoginHint.setText(nickName);
					}
				}
			}

			@Override
			public void onException(int code, String msg)
			{
				m_tvLoginHint.setText(getString(R.string.welcome_prefix));
			}
		});
		userInfoTask.execute2();

	}

		private void setup()
	{
		m_ivReturn.setOnClickListener(clickListener);
		m_tvLogout.setOnClickListener(clickListener);
		m_rlMyOrders.setOnClickListener(clickListener);
		m_rlFeedback.setOnClickListener(clickListener);
		m_rlContactCustomerService.setOnClickListener(clickListener);
		m_rlSettings.setOnClickListener(clickListener);
		m_rlQQGroup.setOnClickListener(clickListener);
	}

	/**
	 * One listener serves all seven clickable views and tells them apart by id; it only logs
	 * analytics and posts a message, leaving the action to m_Handler.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (Utils.isFastDoubleClick(800))
				return;// 防止双击或多次连续点击

			int id = v.getId();
			if (id == R.id.iv_budou_account_return)
			{
				m_Handler.sendEmptyMessage(RETURN);
				MobclickAgent.onEvent(getApplicationContext(), "user_close_click");
			}
			else if (id == R.id.tv_budou_account_logout)
			{
				m_Handler.sendEmptyMessage(LOGOUT);
				MobclickAgent.onEvent(getApplicationContext(), "user_quit_click");
			}
			else if (id == R.id.rl_phone_customer_service)
			{
				m_Handler.sendEmptyMessage(CONTACT_CUSTOMER_SERVICE);
				MobclickAgent.onEvent(getApplicationContext(), "user_customservice_click");
			}
			else if (id == R.id.rl_settings)
			{
				m_Handler.sendEmptyMessage(SETTING);
				MobclickAgent.onEvent(getApplicationContext(), "user_settings_click");
			}
			else if (id == R.id.rl_my_orders)
			{
				m_Handler.sendEmptyMessage(MY_ORDERS);
				MobclickAgent.onEvent(getApplicationContext(), "user_orders_click");
			}
			else if (id == R.id.rl_feedback)
			{
				MobclickAgent.onEvent(getApplicationContext(), "user_feedback_click");
				m_Handler.sendEmptyMessage(FEEDBACK);
			}else if (id == R.id.rl_qq_group)
			{
				MobclickAgent.onEvent(getApplicationContext(), "user_qqgroup_click");
				m_Handler.sendEmptyMessage(QQ_GROUP);
			}
		}

	};

	/**
	 * Created with the activity on the main thread, so handleMessage runs on the main looper.
	 */
	private Handler m_Handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case RETURN:
					finish();
					break;
				case LOGOUT:
					showLogoutDialog();
					break;
				case MY_ORDERS:
					// Builds a custom-scheme link whose url parameter carries GO_TO_URL encoded,
					// so its own ?, # and / characters don't split the outer query, and passes it
					// to BudouUtils.processBaicuanUrl with null first and third arguments.
					StringBuilder builder = new StringBuilder();
					builder.append("budou://m.api.shop.example/bc/showPage?url=");
					builder.append(URLEncoder.encode(GO_TO_URL));
					BudouUtils.processBaicuanUrl(null, BudouAccountCenterActivity.this, null, builder.toString());
					break;
				case FEEDBACK:
					go2Activity(BudouFeedBackActivity.class);
					break;
				case CONTACT_CUSTOMER_SERVICE:
					showDialDialog();
					break;
				case SETTING:
					go2Activity(BudouSettingsActivity.class);
					break;
				case QQ_GROUP:
					// Copies whatever text the group-number view currently shows; the string
					// resource id is passed along to Utils.copyToClipBoard.
					Utils.copyToClipBoard(m_tvQQGroupNum.getText().toString(), BudouAccountCenterActivity.this, R.string.qq_group_num_copied);
					break;
			}
		}
	};


	private void showLogoutDialog()
	{
		// Inflates the shared two-button layout with no parent; here the left button confirms
		// logout and the right one only closes the dialog.
		View confirm = LayoutInflater.from(this).inflate(R.layout.activity_dialog_with_two_buttons, null);
		TextView tvInfo = (TextView) confirm.findViewById(R.id.tv_superfan_soldout_hint);
		TextView tvLeft = (TextView) confirm.findViewById(R.id.tv_left_button);
		TextView tvRight = (TextView) confirm.findViewById(R.id.tv_right_button);

		tvInfo.setText(this.getString(R.string.r_u_sure_2_logout));
		tvLeft.setText(this.getString(R.string.logout_left));
		tvRight.setText(this.getString(R.string.logout_right));

		int[] viewId = new int[] { R.id.rl_left_button, R.id.rl_right_button };
		// The dialog is configured through this static call, so it has to happen before
		// startActivity below.
		NoAnimationDialogActivity.initDialog(confirm, viewId, new NoAnimationDialogActivity.OnClickDialogListener()
		{

			@Override
			public void onClickDialog(View v, Activity activity)
			{
				if (v.getId() == R.id.rl_left_button)
				{
					MobclickAgent.onEvent(getApplicationContext(), "user_quit_yes_click");

					// The server logout request reads the user id and verify code from
					// VelronoApplication.userAuthdata right here, before the other logout steps run.
					logout();
					PageLoginController.onLogout(BudouAccountCenterActivity.this);
					// Both callbacks are empty, so the SDK logout result is ignored and the toast
					// and navigation below run whatever it is.
					TaeSdkManager.logout(null, BudouAccountCenterActivity.this, new LogoutCallback()
					{
						@Override
						public void onSuccess()
						{
						}

						@Override
						public void onFailure(int i, String s)
						{
						}
					});

					Toast.makeText(BudouAccountCenterActivity.this, BudouAccountCenterActivity.this.getString(R.string.menu_toast_logout),
							Toast.LENGTH_SHORT).show();
					// activity is the dialog activity handed to the listener; it is closed first,
					// then the base helper goes home.
					activity.finish();
					getActivityHelper().goHome();
				}
				else if (v.getId() == R.id.rl_right_button)
				{
					activity.finish();
				}
			}
		});

		Intent intent = new Intent(BudouAccountCenterActivity.this, NoAnimationDialogActivity.class);
		startActivity(intent);
	}

	private void go2Activity(Class<?> activity)
	{
		Intent intent = new Intent();
		intent.setClass(this, activity);
		startActivity(intent);

	}

	private void logout()
	{
		BudouLogoutTask.LogoutListener listener = new BudouLogoutTask.LogoutListener()
		{

			@Override
			public void onSuccess(String result)
			{
			}

			@Override
			public void onException(int code, String msg)
			{

			}
		};
		// Both listener callbacks are empty, so the server's reply or error has no effect on the
		// screen.
		BudouLogoutTask logoutTask = new BudouLogoutTask(this, listener, String.valueOf(VelronoApplication.userAuthdata.id),
				VelronoApplication.userAuthdata.verifyCode);
		logoutTask.execute2();
	}

	private void initHints()
	{
		BudouAccountNewNumHintTask.NewHintListner newHintListner = new BudouAccountNewNumHintTask.NewHintListner()
		{

			@Override
			public void onSuccess(JSONObject obj)
			{
				// optInt yields 0 when order_count is missing or not numeric, so the marker shows
				// only for a positive count: 2 shows it, 0 hides it.
				m_ivMyOrdersHint.setVisibility(obj.optInt("order_count") > 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onException(int code, String msg)
			{

			}
		};
		BudouAccountNewNumHintTask task = new BudouAccountNewNumHintTask(this, newHintListner);
		task.execute2();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent)
	{
		super.onActivityResult(requestCode, resultCode, resultIntent);

		// Every result is forwarded to CallbackContext first, whatever its request code; only then
		// is the login request code handled here.
		CallbackContext.onActivityResult(requestCode, resultCode, resultIntent);

		switch (requestCode)
		{
			// REQUEST_CODE_LOGIN_BAICHUAN comes from the base activity; the returned URI is
			// processed only on RESULT_OK with a non-null intent and URI, and other results are
			// dropped.
			case REQUEST_CODE_LOGIN_BAICHUAN:
				if (resultCode == RESULT_OK && resultIntent != null && resultIntent.getData() != null){
					BudouUtils.processBaicuanUrl(null, this, null, resultIntent.getData().toString());
				}
				break;

			default:
				break;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private void showDialDialog()
	{
		View confirm = LayoutInflater.from(this).inflate(R.layout.activity_dialog_with_two_buttons, null);
		TextView tvInfo = (TextView) confirm.findViewById(R.id.tv_superfan_soldout_hint);
		TextView tvLeft = (TextView) confirm.findViewById(R.id.tv_left_button);
		TextView tvRight = (TextView) confirm.findViewById(R.id.tv_right_button);

		tvInfo.setText(this.getString(R.string.r_u_sure_2_dial));
		tvLeft.setText(this.getString(R.string.dial_cancel));
		tvRight.setText(this.getString(R.string.dial_confirm));

		int[] viewId = new int[] { R.id.rl_left_button, R.id.rl_right_button };
		// Either button closes the dialog; only the right one dials.
		NoAnimationDialogActivity.initDialog(confirm, viewId, new NoAnimationDialogActivity.OnClickDialogListener()
		{

			@Override
			public void onClickDialog(View v, Activity activity)
			{
				if (v.getId() == R.id.rl_right_button)
				{
					go2Dial();
				}
				activity.finish();
			}
		});

		Intent intent = new Intent(BudouAccountCenterActivity.this, NoAnimationDialogActivity.class);
		startActivity(intent);
	}

	private void go2Dial()
	{
		// ACTION_CALL places the call without showing the dialer and needs the CALL_PHONE
		// permission; without it startActivity throws SecurityException.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + PHONE_NUM));
		startActivity(intent);
	}

}
