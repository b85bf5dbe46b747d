/*
 * Starts Xiaomi push registration with the app's id and key. When MiPushMessageReceiver reports a
 * registration id, the id is uploaded with SendTokenTask. If the server answers with result 1, the
 * provider name "mipush" is saved under the "push_provider" preference.
 */
package com.velrono.android.push;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.asynctask.SendTokenTask;
import com.velrono.android.io.VelronoPerference;

public class PushUtils {
    
    public static final String PUSH_PROVIDER = "push_provider";
    
    public static final String PUSH_XIAOMI = "mipush";

    /**
     * 启动推送服务（小米推送）
     */
    public static void setupPushService(Context app) {
        setupMiPush(app);
    }

    /**
     *  MiPush开启
     * @param application
     */
    private static void setupMiPush(Context application) {
        MiPushManager.registerPush(application, MiPushManager.APP_ID, MiPushManager.APP_KEY);
    }

    /**
     * 将推送注册返回的token发送给server，目前只处理小米推送
     */
    public static void sendDeviceToken(Context context, String token_provider, String deviceToken) {

        // Only Xiaomi tokens are forwarded. Any other provider, or a null or empty token, is
        // dropped without a call.
        if (PUSH_XIAOMI.equals(token_provider) && !TextUtils.isEmpty(deviceToken)) {
            executeSendDeviceToken(context, PUSH_XIAOMI, deviceToken);
        }
    }
    /**
     * 向server发送deviceToken
     * @param token_provider
     * @param deviceToken
     */
    private static void executeSendDeviceToken(final Context context, String token_provider, String deviceToken) {
        SendTokenTask sendTokenTask = new SendTokenTask(context, "", "1", deviceToken, token_provider);
        sendTokenTask.setListener(new SendTokenTask.sendTokenTaskListener() {

            @Override
            public void onSuccess(int result) {
                // Results other than 1, and any exception, leave the saved provider unchanged.
                if (1 == result) { // 上传成功，记录推送提供者
                  VelronoPerference.saveString(context, PUSH_PROVIDER, PUSH_XIAOMI);
                }
            }

            @Override
            public void onException(int exception, String message) {
                // do nothing
            }
        });
        // Nothing is returned to the caller; the outcome shows only through the saved preference.
        sendTokenTask.execute2();
    }
}
