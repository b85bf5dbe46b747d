/*
 * Obtains the device id and certificate key used by API calls. loadCertFromLocal copies them from
 * a private preferences file into the shared ApiContext. startLoadCertAsync does that on a worker
 * thread and registers the device with the server when no id is found. A successful registration
 * stores devid, cert and vmode in the preferences before setting ApiContext, so later starts skip
 * the network. Success and error callbacks are both posted to the main thread.
 */
package com.velrono.android.facade;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velrono.android.http.HttpException;
import com.velrono.android.http.Response;
import com.velrono.android.http.VelronoHttpEngine;
import com.velrono.android.requestParam.DeviceRegistParam;
import com.velrono.android.util.Utils;
import com.velrono.client.ApiContext;
import com.velrono.client.Consumer;
import com.velrono.client.ErrorCallback;

import org.json.JSONObject;

/**
 * 设备认证：设备id和签名证书先从本地读取，本地没有时向服务器注册设备获取，并保存在本地。
 * 结果写入ApiContext，回调在主线程执行
 */
public class DeviceBiz {

    public static final String DEVICE_REGIST_URL = "http://passport.rebate.example/client/device/regist";

    /** 网络或接口错误 */
    public static final int ERROR_REGIST = 1;

    private static final String PREF_NAME = "velrono_cert";
    private static final String KEY_DEVICE_ID = "devid";
    private static final String KEY_CERT = "cert";
    private static final String KEY_VMODE = "vmode";

    private final Context context;
    private final ApiContext apiContext;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whatever thread posts them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DeviceBiz(Context context, ApiContext apiContext) {
        // Only the application context is kept, so the worker thread holds no reference to the
        // context the caller passed in.
        this.context = context.getApplicationContext();
        this.apiContext = apiContext;
    }

    public void loadCertFromLocal() {
        SharedPreferences sp = getPref();
        String devid = sp.getString(KEY_DEVICE_ID, "");
        // An empty stored id leaves ApiContext untouched. The cert is read only together with a
        // non-empty id and defaults to an empty string.
        if (!TextUtils.isEmpty(devid)) {
            apiContext.setDeviceId(devid);
            apiContext.setCertKey(sp.getString(KEY_CERT, ""));
        }
    }

    /**
     * 结果为 {设备id, 虚拟模式("1"为虚拟用户)}
     */
    public void startLoadCertAsync(final Consumer<String[]> consumer, final ErrorCallback errorCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadCertFromLocal();
                // The check is made on ApiContext, so an id that other code has already set there
                // also skips registration.
                if (TextUtils.isEmpty(apiContext.getDeviceId())) {
                    try {
                        regist();
                    } catch (final HttpException e) {
                        // Only HttpException is reported. The callback gets ERROR_REGIST, the
                        // exception's status code (0 when unknown) and its message, and the
                        // consumer is then never called.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                errorCallback.callback(ERROR_REGIST, e.getStatusCode(), e.getMessage());
                            }
                        });
                        return;
                    }
                }
                // vmode falls back to "0" when no value is stored.
                final String[] result = new String[] { apiContext.getDeviceId(), getPref().getString(KEY_VMODE, "0") };
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        consumer.run(result);
                    }
                });
            }
        }, "load-cert").start();
    }

    private void regist() throws HttpException {
        DeviceRegistParam param = new DeviceRegistParam(context);
        param.setDeviceno(Utils.getIMEI(context));
        param.setFlUuid(Utils.getUUID(context));
        param.setMac(Utils.getMac());
        param.setDevicetype(apiContext.getDeviceType());
        // Registration is a synchronous GET, which is why it runs only on the worker thread.
        String result = VelronoHttpEngine.getInstance(context).httpGet(DEVICE_REGIST_URL, param.getNetRequestGetBundle());
        JSONObject json = Response.asJSONObject(result);
        // An empty or non-JSON body becomes a data-format error with status code 0.
        if (json == null) {
            throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
        }
        JSONObject data = json.optJSONObject("data");
        // Success needs status "1", a data object and a non-empty devid. Otherwise the server's
        // info and numeric status are thrown, so {"status":0,"info":"x"} gives message x with
        // statusCode 0.
        if (!"1".equals(json.optString("status")) || data == null || TextUtils.isEmpty(data.optString("devid"))) {
            throw new HttpException(json.optString("info"), json.optInt("status"));
        }
        // commit() writes the values to disk before ApiContext changes. vmode defaults to "0" when
        // the server omits it.
        getPref().edit().putString(KEY_DEVICE_ID, data.optString("devid")).putString(KEY_CERT, data.optString("cert"))
                .putString(KEY_VMODE, data.optString("vmode", "0")).commit();
        apiContext.setDeviceId(data.optString("devid"));
        apiContext.setCertKey(data.optString("cert"));
    }

    private SharedPreferences getPref() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
