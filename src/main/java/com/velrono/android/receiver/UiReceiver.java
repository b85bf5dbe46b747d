/*
 * Handles the repeating pull alarms set by PullHandler. The message action starts SendMessageTask
 * and the notify action starts SendNotifyTask, but only when messages are enabled, the current
 * time is inside the allowed window, and at least 30 minutes have passed since that pull last
 * started. Message pulls also require a valid user login; notify pulls do not. Any other action is
 * passed to the callback held by the base receiver.
 */
package com.velrono.android.receiver;

import android.content.Context;
import android.content.Intent;

import com.velrono.android.asynctask.SendMessageTask;
import com.velrono.android.asynctask.SendNotifyTask;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.push.PullHandler;
import com.velrono.android.service.PullService;
import com.velrono.android.util.Utils;

public class UiReceiver extends BaseBroadCastReceiver {

    public UiReceiver() {
    }

    public UiReceiver(ReceiverCallback cb) {
        super(cb);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals(PullService.ACTION_START_MSG_PULL)) {
            if (Utils.isUserOAuthValid()) {
                if (VelronoPerference.getMsgFlag(context) && PullHandler.isTimeValid(Utils.spCheck("pull_forbidden_start_time", context, "080000"), Utils.spCheck("pull_forbidden_end_time", context, "230000"))) {
                    long stampTime = 0;
                    long nowTime = System.currentTimeMillis();
                    try {
                        String stampTimeString = VelronoPerference.getPullTimeStamp(context,
                                1);
                        // A missing or non-numeric stored stamp leaves stampTime at 0, which
                        // forces a pull.
                        stampTime = Long.parseLong(stampTimeString);
                    } catch (Exception e) {
                    }
                    // 距上次拉取不足30分钟时不再拉取
                    if (stampTime <= 0 || nowTime - stampTime >= 1800000L) {
                        SendMessageTask msgTask = new SendMessageTask(context);
                        msgTask.execute2();
                        // The stamp is written as soon as the task starts, not when it succeeds,
                        // so a failed pull still waits out the full 30 minutes.
                        VelronoPerference.addPullTimeStamp(context, String.valueOf(nowTime),
                                1);
                    }
                }
            }
        } else if (action.equals(PullService.ACTION_START_NTC_PULL)) {
            if (VelronoPerference.getMsgFlag(context) && PullHandler.isTimeValid(Utils.spCheck("pull_forbidden_start_time", context, "080000"), Utils.spCheck("pull_forbidden_end_time", context, "230000"))) {
                long stampTime = 0;
                long nowTime = System.currentTimeMillis();
                try {
                    String stampTimeString = VelronoPerference.getPullTimeStamp(context,
                            2);
                    stampTime = Long.parseLong(stampTimeString);
                } catch (Exception e) {
                }
                if (stampTime <= 0 || nowTime - stampTime >= 1800000L) {
                    SendNotifyTask notifyTask = new SendNotifyTask(context);
                    notifyTask.execute2();
                    VelronoPerference.addPullTimeStamp(context, String.valueOf(nowTime),
                            2);
                }
            }
        } else {
            this.callback.onReceive(context, intent);
        }
    }
}
