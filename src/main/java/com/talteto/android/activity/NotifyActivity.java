/*
 * Shows four notification entries with count badges; each entry opens MsgCommtentActivity with its
 * own type. Counts are fetched for the signed-in user. On success they replace the copy cached in
 * the application; on failure the cached copy is shown instead. mIds, mBadgeViewIds, mBadgeParent,
 * mBadgeView and the count array in updateMsgCount share one order: message, comment, buy, zan.
 * Opening an entry later hides its badge and zeroes that count in the cached copy.
 */
package com.talteto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.talteto.android.utils.ApiHtppConn;
import com.talteto.model.MsgCountModel;
import com.talteto.view.widget.BadgeView;
import com.bellara.android.apps.R;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.BudouApplication;

public class NotifyActivity extends BaseSherlockActivity implements
		View.OnClickListener {

	private int[] mIds = new int[] { R.id.ntfy_msg, R.id.ntfy_comm,
			R.id.ntfy_buy, R.id.ntfy_zan };

	private int[] mBadgeViewIds = new int[] { R.id.badge_msg, R.id.badge_comm,
			R.id.badge_buy, R.id.badge_zan };
	/**
	 * Badge anchor views, filled in onCreate from mBadgeViewIds in the same order.
	 */
	private View[] mBadgeParent = new View[4];
	/**
	 * A slot stays null when its count was below 1, hence the null checks in onClick.
	 */
	private BadgeView[] mBadgeView = new BadgeView[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_notify);

		findViewById(R.id.ntfy_un_login).setVisibility(View.GONE);
		View back = findViewById(R.id.img_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		for (int id : mIds) {
			findViewById(id).setOnClickListener(this);
		}

		// 不能发言时不显示想要
		if (!BudouApplication.getAppInstance().mamaCanSay()) {
			findViewById(R.id.ntfy_buy).setVisibility(View.GONE);
			((TextView) findViewById(R.id.comm_tit))
					.setText(R.string.notify_reply_str);
		}

		int i = 0;
		for (int id : mBadgeViewIds) {
			View v = findViewById(id);
			mBadgeParent[i++] = v;
		}

		ApiHtppConn.connUrl("Message/getMessageCounts?userid="
				+ BudouApplication.userAuthdata.id, true,
				new ApiHtppConn.HttpModelHandler<MsgCountModel>() {

					@Override
					protected void onSuccess(MsgCountModel msgCountModel) {
						BudouApplication.getAppInstance().mMsgCount = msgCountModel.data;
						updateMsgCount(msgCountModel.data);
					}

					@Override
					protected void onFailure(Exception e) {
						// Falls back to the last cached counts. If none were ever fetched,
						// updateMsgCount returns without change.
						updateMsgCount(BudouApplication.getAppInstance().mMsgCount);
					}
				});
	}

	private void updateMsgCount(MsgCountModel.MsgCount msg) {
		if (msg == null) {
			return;
		}
		int[] count = new int[] { msg.system_count, msg.comment_count,
				msg.wantbuy_count, msg.prasie_count };
		int i = 0;
		for (View v : mBadgeParent) {
			int num = count[i];
			// Zero or less hides the anchor. Above 99 the badge shows 99+, so 150 displays as 99+.
			if (num < 1) {
				v.setVisibility(View.GONE);
			} else {
				BadgeView bgv = new BadgeView(this);
				bgv.setTargetView(v);
				bgv.setBadgeGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				if (num > 99) {
					bgv.setBadgeCountString("99+");
				} else {
					bgv.setBadgeCount(num);
				}

				mBadgeView[i] = bgv;
			}
			i++;
		}
	}

	@Override
	public void onClick(final View v) {
		// Types sent are: message 1, comment 4, buy 2, zan 3.
		switch (v.getId()) {
		case R.id.ntfy_msg:
			Intent it = new Intent(this, MsgCommtentActivity.class);
			it.putExtra("msg_type", 1);
			startActivity(it);
			break;
		case R.id.ntfy_comm:
			Intent it2 = new Intent(this, MsgCommtentActivity.class);
			it2.putExtra("msg_type", 4);
			startActivity(it2);
			break;
		case R.id.ntfy_buy:
			Intent it3 = new Intent(this, MsgCommtentActivity.class);
			it3.putExtra("msg_type", 2);
			startActivity(it3);
			break;
		case R.id.ntfy_zan:
			Intent it4 = new Intent(this, MsgCommtentActivity.class);
			it4.putExtra("msg_type", 3);
			startActivity(it4);
			break;
		default:
			break;
		}
		final MsgCountModel.MsgCount msg = BudouApplication.getAppInstance().mMsgCount;
		// Without cached counts the badges are left as they are.
		if (msg != null) {
			// 800 ms after the tap, the entry's badge is hidden and its count zeroed in the cached
			// object itself, so later readers of mMsgCount see it as read.
			v.postDelayed(new Runnable() {

				@Override
				public void run() {
					switch (v.getId()) {
					case R.id.ntfy_msg:
						mBadgeParent[0].setVisibility(View.GONE);
						if (mBadgeView[0] != null) {
							mBadgeView[0].gone();
						}
						msg.system_count = 0;
						break;
					case R.id.ntfy_comm:
						mBadgeParent[1].setVisibility(View.GONE);
						if (mBadgeView[1] != null) {
							mBadgeView[1].gone();
						}
						msg.comment_count = 0;
						break;
					case R.id.ntfy_buy:
						mBadgeParent[2].setVisibility(View.GONE);
						if (mBadgeView[2] != null) {
							mBadgeView[2].gone();
						}
						msg.wantbuy_count = 0;
						break;
					case R.id.ntfy_zan:
						mBadgeParent[3].setVisibility(View.GONE);
						if (mBadgeView[3] != null) {
							mBadgeView[3].gone();
						}
						msg.prasie_count = 0;
						break;
					default:
						break;
					}
				}
			}, 800);
		}
	}
}
