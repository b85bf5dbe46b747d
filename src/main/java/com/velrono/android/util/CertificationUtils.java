/*
 * Computes the c_sign value for a ParameterList from the certificate key held in
 * VelronoApplication.apiContext. getInstance returns one shared instance. signRequest throws
 * IllegalAccessException as long as no certificate key is present.
 */
package com.velrono.android.util;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.dynamic.MD5;
import com.velrono.client.ParameterList;

import java.util.Map;

/**
 * 用设备证书给请求参数签名（c_sign）。证书由DeviceBiz加载到VelronoApplication.apiContext
 */
public class CertificationUtils {

    private static CertificationUtils instance;

    private CertificationUtils() {
    }

    /**
     * Created lazily under the class lock; the Context argument is not stored.
     */
    public static synchronized CertificationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new CertificationUtils();
        }
        return instance;
    }

    /**
     * c_sign = md5(按参数名排序的 k=v&k=v... + &key=证书)
     * 
     * @throws IllegalAccessException 设备还没有证书
     */
    public String signRequest(ParameterList params) throws IllegalAccessException {
        String cert = VelronoApplication.apiContext.getCertKey();
        if (TextUtils.isEmpty(cert)) {
            throw new IllegalAccessException("device is not certified");
        }
        StringBuilder sb = new StringBuilder();
        // Pairs are joined in whatever order getParams iterates, and every pair ends with &. For
        // example, a=1 and b=2 give "a=1&b=2&key=" followed by the certificate.
        for (Map.Entry<String, String> e : params.getParams().entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(cert);
        // MD5.hexdigest runs over the whole joined string, key part included.
        return MD5.hexdigest(sb.toString());
    }
}
