package com.talteto.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.talteto.android.activity.MsgCommtentActivity;
import com.talteto.android.utils.ApiHtppConn;
import com.talteto.android.utils.ApiHtppConn.HttpModelHandler;
import com.talteto.android.utils.BuLog;
import com.talteto.model.MsgCountModel;
import com.talteto.model.MsgCountModel.MsgCount;
import com.talteto.view.widget.BadgeView;
import com.bellara.android.apps.R;
import com.velrono.android.activity.BudouLoginActivity;
import com.velrono.android.application.BudouApplication;
import com.velrono.android.util.Utils;

public class NotifyFragment extends BudouFragment implements OnClickListener {

    /**
     * The two id arrays are parallel: message, comment, buy, zan. Index 0..3 must match the count
     * order in updateMsgCount and the fixed indexes in onClick.
     */
    private int[] mIds = new int[] {R.id.ntfy_msg, R.id.ntfy_comm, R.id.ntfy_buy, R.id.ntfy_zan};
    private int[] mBadgeViewIds = new int[] {R.id.badge_msg, R.id.badge_comm, R.id.badge_buy, R.id.badge_zan};
    
    /**
     * Sized 4 to match mBadgeViewIds. Badges are created lazily per slot.
     */
    private View[] mBadgeParent = new View[4];
    private BadgeView[] mBadgeView = new BadgeView[4];

    public NotifyFragment() {
        mLayoutId = R.layout.acty_notify;
        setLoadByOncreated();
    }

    @Override
    public void initViews() {
        for (int id : mIds) {
            mRootView.findViewById(id).setOnClickListener(this);
        }
        
        // Only the buy entry is hidden. Its badge slot is still filled and updated.
        if (!BudouApplication.getAppInstance().mamaCanSay()) {
            mRootView.findViewById(R.id.ntfy_buy).setVisibility(View.GONE);
            ((TextView) mRootView.findViewById(R.id.comm_tit)).setText(R.string.notify_reply_str);
        }

        int index = 0;
        for (int id : mBadgeViewIds) {
            View v = mRootView.findViewById(id);
            // Filled in mBadgeViewIds order, which updateMsgCount reads by the same index.
            mBadgeParent[index++] = v;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are reloaded every time the fragment comes back to the front, including after a
        // message screen closes.
        refreshViews();
    }

    @Override
    public void refreshViews() {
        BuLog.d("nofityf refreshViews === " + mRootView);
        // Does nothing until the views exist.
        if (mRootView != null) {
            View unLogin = mRootView.findViewById(R.id.ntfy_un_login);
            
            if (Utils.isUserOAuthValid()) {
                unLogin.setVisibility(View.GONE);
                
                ApiHtppConn.connUrl("Message/getMessageCounts?userid=" + BudouApplication.userAuthdata.id, true, new HttpModelHandler<MsgCountModel>() {

                    @Override
                    protected void onSuccess(MsgCountModel msgCountModel) {
                        // Cached on the application so that a failed request and onClick can fall
                        // back to it.
                        BudouApplication.getAppInstance().mMsgCount = msgCountModel.data;
                        updateMsgCount(msgCountModel.data);
                    }

                    @Override
                    protected void onFailure(Exception e) {
                        // Shows the last cached counts. If nothing was ever cached, msg is null
                        // and nothing changes.
                        updateMsgCount(BudouApplication.getAppInstance().mMsgCount);
                    }

                });
            } else {
                unLogin.setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.ntfy_btn_login).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, BudouLoginActivity.class);
                        // Request code 1 is matched in onActivityResult to reload after login.
                        startActivityForResult(intent, 1);
                    }
                });
            }
        }
    }

    private void updateMsgCount(MsgCount msg) {
        if (msg != null) {
            // Must follow mBadgeParent order: system, comment, wantbuy, prasie.
            int[] count = new int[] {msg.system_count, msg.comment_count, msg.wantbuy_count, msg.prasie_count};

            int index = 0;
            for (View v : mBadgeParent) {
                int num = count[index];
                // A zero or negative count hides both the slot and any existing badge. A positive count
                // shows them again.
                if (num < 1) {
                    v.setVisibility(View.GONE);
                    if (mBadgeView[index] != null) {
                        mBadgeView[index].setVisibility(View.GONE);
                    }
                } else {
                    BadgeView bgv = mBadgeView[index];
                    // One BadgeView is created per slot, attached to that slot's view, and reused
                    // afterwards.
                    if (bgv == null) {
                        bgv = new BadgeView(mActivity);
                        bgv.setTargetView(v);
                        bgv.setBadgeGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    }
                    
                    v.setVisibility(View.VISIBLE);
                    bgv.setVisibility(View.VISIBLE);
                    // Counts above 99 are capped in text: 150 shows "99+", while 99 shows 99.
                    if (num > 99) {
                        bgv.setBadgeCountString("99+");
                    } else {
                        bgv.setBadgeCount(num);
                    }
                    mBadgeView[index] = bgv;
                }
                index++;
            }
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.ntfy_msg: {
                Intent intent = new Intent(mActivity, MsgCommtentActivity.class);
                // These msg_type values select the list in MsgCommentFragment: 1 system, 4
                // comments, 2 buy, 3 zan.
                intent.putExtra("msg_type", 1);
                startActivity(intent);
                break;
            }

            case R.id.ntfy_comm: {
                Intent intent = new Intent(mActivity, MsgCommtentActivity.class);
                intent.putExtra("msg_type", 4);
                startActivity(intent);
                break;
            }

            case R.id.ntfy_buy: {
                Intent intent = new Intent(mActivity, MsgCommtentActivity.class);
                intent.putExtra("msg_type", 2);
                startActivity(intent);
                break;
            }

            case R.id.ntfy_zan: {
                Intent intent = new Intent(mActivity, MsgCommtentActivity.class);
                intent.putExtra("msg_type", 3);
                startActivity(intent);
                break;
            }
        }

        // Read at click time. With no cached counts, the badges stay as they are.
        final MsgCount msg = BudouApplication.getAppInstance().mMsgCount;
        
        if (msg != null) {
            // Cleared 800 ms after the message screen is started. Zeroing the cached count keeps a
            // failed refresh from showing this badge again.
            v.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    switch (v.getId()) {
                        case R.id.ntfy_msg: {
                            // Slot indexes follow the mBadgeViewIds order.
                            mBadgeParent[0].setVisibility(View.GONE);
                            if (mBadgeView[0] != null) {
                                mBadgeView[0].gone();
                            }
                            msg.system_count = 0;
                            break;
                        }

                        case R.id.ntfy_comm: {
                            mBadgeParent[1].setVisibility(View.GONE);
                            if (mBadgeView[1] != null) {
                                mBadgeView[1].gone();
                            }
                            msg.comment_count = 0;
                            break;
                        }

                        case R.id.ntfy_buy: {
                            mBadgeParent[2].setVisibility(View.GONE);
                            if (mBadgeView[2] != null) {
                                mBadgeView[2].gone();
                            }
                            msg.wantbuy_count = 0;
                            break;
                        }

                        case R.id.ntfy_zan: {
                            mBadgeParent[3].setVisibility(View.GONE);
                            if (mBadgeView[3] != null) {
                                mBadgeView[3].gone();
                            }
                            msg.prasie_count = 0;
                            break;
                        }
                    }
                }
            }, 800);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BuLog.d("onActivityResult notify == " + requestCode + " , " + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Only the login launched from refreshViews uses this code.
                case 1:
                    // login
                    refreshViews();
                    break;
            }
        }
    }
}
