/*
 * Polls the server for pull messages and shows each qualifying one as a notification, logging
 * every shown message through AccessLogTask. It also keeps the poll interval the server returns in
 * timeInterval.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.PullMessage;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.service.PullService;
import com.velrono.android.util.NotifyUtil;

public class SendMessageTask extends FLGenericTask<PullMessage[]> {

    /**
     * Starts at the PullService default and is replaced by the interval of every non-null message,
     * so the last one wins. For messages [a with 60, null, b with 120], it ends as 120.
     */
    long timeInterval = PullService.TIME_MESSGAE_INTERVAL;

    public SendMessageTask(Context context) {
        super(context);
    }

    @Override
    protected void onTaskBegin() {
    }

    @Override
    protected PullMessage[] getContent() throws HttpException {
        VelronoApi api = new VelronoApi(ctx);
        return api.sendPullMessage(ctx);
    }

    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
        // The check is on the message text, not errorCode. Only the exact text 50003 makes the
        // stored verify code be forgotten.
        if (errorMsg.equals("50003")) {
            VelronoPerference.forgetVerifyCode(ctx);
        }
    }

    @Override
    protected void onSuccess(PullMessage[] result) {
        if (result != null) {
            for (int i = 0; i < result.length; i++) {
                if (result[i] != null) {
                    // The interval is taken even when the message lacks a title or content, or
                    // when notifications are off.
                    timeInterval = result[i].getInterval();
                }
                if (result[i] != null && result[i].getTitle() != null && result[i].getContent() != null) {
                    // Nothing is shown while the message flag in preferences is false.
                    if (VelronoPerference.getMsgFlag(ctx)) {
                        // Types 1 and 2 each use their own notifier, and types above 10 also need
                        // a url. Any other type is dropped without logging.
                        if (result[i].getType() == 1) {
                            NotifyUtil.notifyUserGendan(ctx, result[i]);
                            new AccessLogTask(ctx, AccessLogTask.PUSH_MESSAGE_SHOW,
                                    result[i].getType(), result[i].toString()).execute2();
                        } else if (result[i].getType() == 2) {
                            NotifyUtil.notifyUserGetVelrono(ctx, result[i]);
                            new AccessLogTask(ctx, AccessLogTask.PUSH_MESSAGE_SHOW,
                                    result[i].getType(), result[i].toString()).execute2();
                        } else if (result[i].getType() > 10) {
                            if (result[i].getUrl() != null) {
                                NotifyUtil.notifyUserActivity(ctx, result[i].getTitle(),
                                        result[i].getContent(), result[i].getUrl(), 0, result[i].getType());
                                new AccessLogTask(ctx, AccessLogTask.PUSH_MESSAGE_SHOW,
                                        result[i].getType(), result[i].toString()).execute2();
                            }

                        }
                    }
                }
            }

        }

    }

    @Override
    protected void onTaskFinished() {
    }

}
