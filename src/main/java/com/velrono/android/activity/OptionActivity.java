/*
 * Builds the options screen from a set of fixed rows served by one click listener, plus dynamic
 * rows built from an entry list parsed from the preference string stored under more_items. Each
 * dynamic row's badge comes either from the entry's own text, which stays hidden once seen, or
 * from a server query made by GetSuperInfoTask. Clicking a row opens its URL and saves the seen
 * text and a visit timestamp, which the next query sends back. initData fills the feedback agent's
 * contact details, and the update row starts a check that cancelTask can stop.
 */
package com.velrono.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talteto.android.lib.R;
import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.GetUpdateInfoTask;
import com.velrono.android.bean.Entry;
import com.velrono.android.bean.EntryList;
import com.velrono.android.bean.NewUpdateInfoBean;
import com.velrono.android.bean.SuperInfoBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.requestParam.GetSuperInfoParam;
import com.velrono.android.util.Const;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptionActivity extends BaseSherlockSubActivity implements View.OnClickListener 
{
	private FeedbackAgent agent;

	private View mLayoutUpdate;
	private View mLayoutFeedback;
	private View mLayoutHelp;
	private View mLayoutMsg;
	private View mLayoutClearCache;
	private View mLayoutAbout;
	private LinearLayout mDynamicLayout;
	private int mDynamicCount;
	/**
	 * Entries parsed from the stored config; stays null when parsing fails, which hides the
	 * dynamic area.
	 */
	private List<Entry> mEntryList;
	/**
	 * The update check in flight, kept so cancelTask can stop it.
	 */
	private GetUpdateInfoTask task;
	private AlertDialog builder;
	
	private static final String KEY_MORE_ITEMS = "more_items";
	
	private static final String KEY_UMENG_USER_ID = "key_user_id";
	private static final String KEY_UMENG_APP_VERSION = "key_app_version";
	private static final String KEY_UMENG_DEV_INFO = "key_dev_info";
	private static final String KEY_UMENG_USER_NAME = "key_user_name";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_more);
		initView();
		// Reads the config with "" as default; if EntryList throws HttpException, mEntryList stays
		// null and processDynamicLayout hides the area.
		String configStr = Utils.spCheck(KEY_MORE_ITEMS,this,"");
		try 
		{
			EntryList entryList = new EntryList(configStr);
			mEntryList = entryList.getEntry_list();
		} 
		catch (HttpException e) 
		{
			e.printStackTrace();
		}
		processDynamicLayout();
		CharSequence funcName = getText(R.string.option_more);
		getSupportActionBar().setTitle(funcName);
		// setFeedbackUserInfo reads agent, so agent must be assigned before initData can run.
		agent = new FeedbackAgent(this);
		// The base onCreate runs last, after the layout, the click listeners and the dynamic rows
		// exist.
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initData() {
		setFeedbackUserInfo();
	}

	private void processDynamicLayout() {
		// Cleared first so that a rebuild replaces the rows rather than appending to them.
		mDynamicLayout.removeAllViews();
		if(mEntryList == null || mEntryList.size() == 0)
		{
			mDynamicLayout.setVisibility(View.GONE);
		}
		else
		{
			mDynamicCount = mEntryList.size();
			for (int i = 0; i < mDynamicCount; i++) 
			{
				View v = getItemView(mEntryList.get(i));
				View view = v.findViewById(R.id.line);
				// Only the last row's divider is hidden, and with one entry that row is also the
				// last; for three entries, rows 0 and 1 leave their divider untouched and row 2
				// hides it.
				if(mDynamicCount == 1)
				{
					view.setVisibility(View.GONE);
				}
				else
				{
					if(i == mDynamicCount - 1)
					{
						view.setVisibility(View.GONE);
					}
				}
				mDynamicLayout.addView(v);
			}
			mDynamicLayout.setVisibility(View.VISIBLE);
		}
		
	}

	private View getItemView(final Entry entry) 
	{
		// Inflated without a parent, so the row gets explicit layout params below: full width,
		// with the more_item_height dimension as its height.
		View v = LayoutInflater.from(this).inflate(R.layout.more_itemview, null);
		ImageView iv = (ImageView) v.findViewById(R.id.iv_icon);
		TextView tvItem = (TextView) v.findViewById(R.id.tv_item);
		final TextView tvInfo = (TextView) v.findViewById(R.id.tv_info);
		
		// Badge source: with no info_url, local info_text wins over sub_title; with an info_url
		// the badge comes from a server query instead.
		if(TextUtils.isEmpty(entry.getInfo_url()))
		{
			if(!TextUtils.isEmpty(entry.getInfo_text()))
			{
				String lastInfoText = Utils.spCheck("entry_info_"+entry.getName(), this);
				// info_text is saved under entry_info_<name> when the row is clicked, so the same
				// text stays hidden on later builds while a changed text shows again: saved "NEW"
				// with current "NEW" hides it, current "2" shows it.
				if(entry.getInfo_text().equals(lastInfoText))
				{
					tvInfo.setVisibility(View.GONE);
				}
				else
				{
					tvInfo.setText(entry.getInfo_text());
					tvInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_new));
					tvInfo.setTextColor(getResources().getColor(R.color.text_color_white));
				}
			}
			else if(!TextUtils.isEmpty(entry.getSub_title()))
			{
				tvInfo.setText(entry.getSub_title());
				tvInfo.setTextColor(getResources().getColor(R.color.text_color_orange));
			}
		}
		else
		{
			// The task writes the badge into this row's tvInfo from its onSuccess; until then the
			// badge keeps its inflated state.
			GetSuperInfoTask getSuperInfoTask = new GetSuperInfoTask(OptionActivity.this, tvInfo, entry);
			getSuperInfoTask.execute2();
		}
		
		tvItem.setText(entry.getName());
		VelronoBitmapHandler bitmapHandler = new VelronoBitmapHandler(this);
		bitmapHandler.displayImage(iv, entry.getPic(), -1, 3, 0, true);
		int height = getResources().getDimensionPixelSize(R.dimen.more_item_height);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		v.setLayoutParams(params);
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.openUrl(OptionActivity.this, entry.getUrl());
				// A clicked local badge is hidden and its text saved, which the equality check
				// above uses to keep it hidden later.
				if(!TextUtils.isEmpty(entry.getInfo_text()))
				{
					tvInfo.setVisibility(View.GONE);
					Utils.spSave("entry_info_"+entry.getName(), entry.getInfo_text(), OptionActivity.this);
				}
				if(!TextUtils.isEmpty(entry.getInfo_url()))
				{
					tvInfo.setVisibility(View.GONE);
				}
				// Every click records a Unix timestamp under entry_lasttime_<name>;
				// GetSuperInfoTask sends it as the last visit time on the next query.
				Utils.spSave("entry_lasttime_"+entry.getName(), Utils.getUnixTimestamp(), OptionActivity.this);
			}
		});
		return v;
	}

	private void initView() 
	{
		mLayoutUpdate = findViewById(R.id.layout_update);
		mLayoutFeedback = findViewById(R.id.layout_feedback);
		mLayoutHelp = findViewById(R.id.layout_help);
		mLayoutMsg = findViewById(R.id.layout_msgsetting);
		mLayoutClearCache = findViewById(R.id.layout_clearcache);
		mLayoutAbout = findViewById(R.id.layout_about);
		mDynamicLayout = (LinearLayout) findViewById(R.id.layout_dynamic);
		
		mLayoutUpdate.setOnClickListener(this);
		mLayoutFeedback.setOnClickListener(this);
		mLayoutHelp.setOnClickListener(this);
		mLayoutMsg.setOnClickListener(this);
		mLayoutClearCache.setOnClickListener(this);
		mLayoutAbout.setOnClickListener(this);
	}

	/**
	 * Adds to any user info and contact map the agent already holds instead of replacing them,
	 * then stores the result back on the agent.
	 */
	private void setFeedbackUserInfo() {
		try {
			UserInfo info = agent.getUserInfo();
			if (info == null)
				info = new UserInfo();
			Map<String, String> contact = info.getContact();
			if (contact == null)
				contact = new HashMap<String, String>();
			
			// The user id is added only with a valid OAuth login; without one, any id already in a
			// reused map is left as it was.
			if(Utils.isUserOAuthValid())
				contact.put(KEY_UMENG_USER_ID, String.valueOf(VelronoApplication.userAuthdata.id));
			
			contact.put(KEY_UMENG_APP_VERSION,
					String.valueOf(Utils.getVersion(OptionActivity.this)));
			contact.put(KEY_UMENG_DEV_INFO, Utils.getMobileInfo());
			// Falls back to a fixed text when no user name is saved.
			contact.put(KEY_UMENG_USER_NAME, 
					Utils.spCheck(Const.SP_USER_NAME,this,"can not get name"));
			info.setContact(contact);
			agent.setUserInfo(info);
		} catch (Exception e) {
			// Any failure here is printed and swallowed, so the screen still opens without
			// feedback details.
			e.printStackTrace();
		}
	}

	@Override
	protected void cancelTask() {
		// Stops a running update check before the base class cancels its own tasks.
		Utils.cancelTask(task);
		super.cancelTask();
	}

	@Override
	public void onClick(View v) 
	{
		if(v.getId() == R.id.layout_clearcache)
		{
			// Cache clearing runs on a new thread, off the UI thread; only the confirmation toast
			// is posted back to it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Gives this worker thread a Looper before the bitmap handler is created on
					// it.
					Looper.prepare();
					VelronoBitmapHandler bitmapHandler = new VelronoBitmapHandler(OptionActivity.this);
					bitmapHandler.clearCache();
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() 
						{
							VelronoToast.makeText(OptionActivity.this,
									getText(R.string.option_clear_cache), Toast.LENGTH_SHORT).show();
						}
					});
					// Quit before loop(), so loop() returns at once and the thread ends.
					Looper.myLooper().quit();
					Looper.loop();
				}
			}).start();
		}
		else if (v.getId() == R.id.layout_about) 
		{
			startActivity(new Intent(OptionActivity.this, AboutActivity.class));
		} 
		else if(v.getId() == R.id.layout_update)
		{
			task = new GetUpdateInfoTask(getApplicationContext(), new GetUpdateInfoTask.UpdateInfoCallBackListener() {
				
				@Override
				public void onSuccess(NewUpdateInfoBean result) {
					if (result.getMid() == null) 
					{
						VelronoToast.makeText(OptionActivity.this,
								getString(R.string.option_update_warning_msg),
								Toast.LENGTH_SHORT).show();
					} 
					else 
					{
						if(!TextUtils.isEmpty(result.getMpersist()) && 
								!TextUtils.isEmpty(result.getMlink()) )
						{
							// The link opens in a viewer only when mpersist and mlink are both set
							// and mpersist is not "1"; with "1" nothing happens here.
							if (!result.getMpersist().equals("1")) 
							{
								Intent notificationIntent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse(result.getMlink()));
								startActivity(notificationIntent);
							}
						}
					}
				}
			});
			task.execute2();
		}
		else if (v.getId() == R.id.layout_feedback) {
			Intent intent = new Intent();
			intent.setClass(this, VelronoConversationActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Fetches the badge for one entry that has an info_url and writes it into that row's tvInfo.
	 */
	private class GetSuperInfoTask extends FLGenericTask<SuperInfoBean>
	{
		private Entry mEntry;
		private TextView tvInfo; 
		public GetSuperInfoTask(Context ctx, TextView tvInfo, Entry entry) 
		{
			super(ctx);
			this.mEntry = entry;
			this.tvInfo = tvInfo;
		}

		@Override
		protected SuperInfoBean getContent() throws HttpException {
			// Request parameters: the entry's info_url, last_visit_time_type "0", the user id or
			// an empty string without a valid login, and the saved visit time.
			final GetSuperInfoParam param = new GetSuperInfoParam(ctx); 
			param.setUrl(mEntry.getInfo_url());
			param.setLast_visit_time_type("0");
			if(Utils.isUserOAuthValid())
			{
				param.setUid(""+VelronoApplication.userAuthdata.id);
			}
			else
			{
				param.setUid("");
			}
			// Defaults to "0" when the row has never been clicked.
			String lastTime = Utils.spCheck("entry_lasttime_"+mEntry.getName(), ctx, "0");
			param.setLast_visit_api_time(lastTime);
			return VelronoBusiness.getInstance(ctx).getSuperInfoBean(param);
		}

		/**
		 * Errors are ignored, leaving the badge as it was inflated.
		 */
		@Override
		protected void onAnyError(int code, String msg) {
			
		}

		@Override
		protected void onSuccess(SuperInfoBean result) {
			if(result == null)
				return;
			String badgeText = "";
			int count = result.m_count;
			String infoText = result.m_info_text;
			// A positive count wins over the text: count 3 with text "hot" shows "3", count 0 with
			// "hot" shows "hot", and both empty hides the badge.
			if(count > 0)
			{
				badgeText = String.valueOf(count);
			}
			else if(!TextUtils.isEmpty(infoText))
			{
				badgeText = infoText;
			}
			if(!TextUtils.isEmpty(badgeText))
			{
				tvInfo.setVisibility(View.VISIBLE);
				tvInfo.setText(badgeText);
				tvInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_new));
				tvInfo.setTextColor(getResources().getColor(R.color.text_color_white));
			}
			else
			{
				tvInfo.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onTaskBegin() {
			
		}

		@Override
		protected void onTaskFinished() {
			
		}
		
	}
}
