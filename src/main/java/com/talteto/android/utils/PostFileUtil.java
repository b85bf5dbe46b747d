package com.talteto.android.utils;

import com.velrono.android.http.HttpException;
import com.velrono.android.http.VelronoHttpEngine;

import java.io.File;
import java.util.HashMap;

/**
 * multipart上传文件到接口，在调用线程同步执行（调用方已在ApiHtppConn.getExecutor()里）
 */
public class PostFileUtil {

    public interface PostCallBack {
        void postCallBack(String result, boolean success);
    }

    public static void uploadFile(String path, HashMap<String, String> params, HashMap<String, File> files,
            PostCallBack callBack) {
        String url = ApiHtppConn.buildUrl(ApiHtppConn.BASE_URL, path);
        try {
            String result = VelronoHttpEngine.getInstance(null).httpMultipart(url, params, files).getContent();
            callBack.postCallBack(result, true);
        } catch (HttpException e) {
            callBack.postCallBack(e.getMessage(), false);
        }
    }
}
