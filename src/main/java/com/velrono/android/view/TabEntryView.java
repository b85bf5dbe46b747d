/*
 * Builds one tab from an Entry: it inflates tab_layout, sets the name and a built-in icon, and
 * decides whether to show the new-content dot. The constructor stores the entry before inflating,
 * because initLayout ends by calling updateView with it. When the entry has an info URL, a
 * background GetSuperInfoTask asks the server and may show the dot. Otherwise a non-empty info
 * text is compared with a stored value keyed by the tab's name.
 */
package com.velrono.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talteto.android.lib.R;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.Entry;
import com.velrono.android.bean.SuperInfoBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.requestParam.GetSuperInfoParam;
import com.velrono.android.util.Utils;

public class TabEntryView extends LinearLayout {

	private Entry mEntry;

	private ImageView mIvIcon;
	private TextView mTvName;
	private TextView mTvDot;

	public TabEntryView(Context context, Entry entry) {
		super(context);
		this.mEntry = entry;
		initLayout();
	}

	private void initLayout() {
		View layout = LayoutInflater.from(getContext()).inflate(
				R.layout.tab_layout, this);
		mIvIcon = (ImageView) layout.findViewById(R.id.iv_tab);
		mTvName = (TextView) layout.findViewById(R.id.tv_tab);
		mTvDot = (TextView) layout.findViewById(R.id.tv_new);
		updateView(mEntry);
	}

	/**
	 * A null entry leaves the tab unchanged. The URL check comes first, so an entry with both a
	 * URL and info text uses only the server result.
	 */
	private void updateView(Entry entry) {
		if (entry != null) {
			mEntry = entry;
			mTvName.setText(mEntry.getName());

			int resId = getDefaultBgResid(entry);
			if (resId > 0) {
				mIvIcon.setImageDrawable(getResources().getDrawable(resId));
			}

			if (!TextUtils.isEmpty(entry.getInfo_url())) {
				GetSuperInfoTask task = new GetSuperInfoTask(getContext(),
						entry);
				Utils.asyncTaskExcutor(task, (Void[]) null);
			} else if (!TextUtils.isEmpty(entry.getInfo_text())) {
				String lastInfoText = Utils.spCheck("entry_info_"
						+ entry.getName(), getContext());
				// Shows the dot when the info text differs from the value Utils.spCheck returns
				// for key entry_info_ plus the tab name; nothing in this class writes that key.
				if (!entry.getInfo_text().equals(lastInfoText)) {
					setNewVisible(true);
				} else {
					setNewVisible(false);
				}
			}
		}
	}

	/**
	 * Matches the trimmed tab name against the home, discover and mine strings. Any other name
	 * returns -1, which updateView skips, so no icon is set.
	 */
	private int getDefaultBgResid(Entry entry) {
		int resid = -1;
		if (entry == null) {
			resid = -1;
		} else if (getResources().getString(R.string.tab_home).equals(
				entry.getName().trim())) {
			resid = R.drawable.icon_home_entry;
		} else if (getResources().getString(R.string.tab_discover).equals(
				entry.getName().trim())) {
			resid = R.drawable.icon_discover_entry;
		} else if (getResources().getString(R.string.tab_mine).equals(
				entry.getName().trim())) {
			resid = R.drawable.icon_mine_entry;
		}
		return resid;
	}

	public void setNewVisible(boolean visible) {
		if (visible) {
			mTvDot.setVisibility(View.VISIBLE);
		} else {
			mTvDot.setVisibility(View.GONE);
		}
	}

	/**
	 * Fetches super info in the background for one entry. The request carries the entry's URL and
	 * visit time type, the user id (or an empty string when not signed in), and the value under
	 * entry_lasttime_ plus the name, which defaults to "0".
	 */
	private class GetSuperInfoTask extends FLGenericTask<SuperInfoBean> {

		private Entry mEntry;

		public GetSuperInfoTask(Context ctx, Entry entry) {
			super(ctx);
			this.mEntry = entry;
		}

		@Override
		protected SuperInfoBean getContent() throws HttpException {
			GetSuperInfoParam param = new GetSuperInfoParam(ctx);
			param.setUrl(mEntry.getInfo_url());
			param.setLast_visit_time_type(mEntry.getLast_visit_time_type());
			if (Utils.isUserOAuthValid()) {
				param.setUid(VelronoApplication.userAuthdata.id + "");
			} else {
				param.setUid("");
			}
			param.setLast_visit_api_time(Utils.spCheck(
					"entry_lasttime_" + mEntry.getName(), ctx, "0"));
			return VelronoBusiness.getInstance(ctx)
					.getSuperInfoBean(param);
		}

		@Override
		protected void onTaskBegin() {
		}

		@Override
		protected void onTaskFinished() {
		}

		@Override
		protected void onSuccess(SuperInfoBean superInfoBean) {
			// Shows the dot for a positive count or a non-empty info text. It never hides the dot,
			// and errors leave it unchanged.
			if (superInfoBean != null) {
				int count = superInfoBean.m_count;
				if (count > 0 || !TextUtils.isEmpty(superInfoBean.m_info_text)) {
					setNewVisible(true);
				}
			}
		}

		@Override
		protected void onAnyError(int code, String msg) {

		}

	}

}
