/*
 * Handles the alarm broadcast for a timed notify. It loads the stored PullNotify whose id matches
 * the intent's request code and shows it as a notification if messages are enabled and the current
 * time is inside the allowed window. The show access log is sent later, after a random delay.
 * Before sending it, the device certificate is loaded from local storage if no device id is set.
 */
package com.velrono.android.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.AccessLogTask;
import com.velrono.android.asynctask.SendNotifyTask;
import com.velrono.android.bean.PullNotify;
import com.velrono.android.facade.DeviceBiz;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.push.PullHandler;
import com.velrono.android.util.NotifyUtil;
import com.velrono.android.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Random;

public class PushShowReceiver extends BaseBroadCastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(SendNotifyTask.ACTION_ALARM_SHOW)) {
            try {
                // The request code is the notify id saved by PullHandler.handleNotifyData. A
                // missing extra gives -1, which is then looked up as "-1".
                int requestcode = intent.getIntExtra("requestCode", -1);
                final PullNotify notify = VelronoPerference.getPullNotify(context,
                        String.valueOf(requestcode));
                // Title, content and link are all required because each one is passed to the
                // notification.
                if (notify != null && notify.getTitle() != null
                        && notify.getContent() != null && notify.getLink() != null) {
                    if (VelronoPerference.getMsgFlag(context) && PullHandler.isTimeValid(Utils.spCheck("pull_forbidden_start_time", context, "080000"), Utils.spCheck("pull_forbidden_end_time", context, "230000"))) {
                        NotifyUtil.notifyUserActivity(context, notify.getTitle(),
                                notify.getContent(), notify.getLink(), requestcode, -1);
                        // The Handler posts to the looper of the thread running onReceive.
                        // nextInt(60) returns 0 to 59, so the log is sent 0 to 59 seconds later;
                        // for example, 17 gives a delay of 17000 ms.
                        new Handler().postDelayed(new Runnable() {
                           public void run() {
                               // 设备ID为空时先从本地加载证书
                               if(TextUtils.isEmpty(VelronoApplication.apiContext.getDeviceId())) {
                                   DeviceBiz deviceBiz = new DeviceBiz(context, VelronoApplication.apiContext);
                                   deviceBiz.loadCertFromLocal();
                               }
                               
                               try {
                                   int requestcode = Integer.parseInt(notify.getId());
                                   new AccessLogTask(context, AccessLogTask.PUSH_MARKETING_SHOW, requestcode, notify.getId()).execute2();
                               } catch (NumberFormatException e) { }
                           }
                        }, new Random().nextInt(60) * 1000);
                    }
                }
            } catch (Exception e) {
                // Exceptions from the synchronous part are reported to analytics with the full
                // stack trace, prefixed "PUSH||". The delayed runnable runs later, outside this
                // try block.
                Writer result = new StringWriter();
                PrintWriter printWriter = new PrintWriter(result);
                e.printStackTrace(printWriter);
                MobclickAgent.reportError(context, "PUSH||" + result.toString());
            }
        }
    }
}
