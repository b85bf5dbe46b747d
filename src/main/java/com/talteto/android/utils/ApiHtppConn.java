/*
 * Runs GET requests on a pool of four daemon threads and delivers results on the main thread. Each
 * public connUrl builds the full address with buildUrl, hands it to request, and then adapts the
 * raw body. The model variant parses JSON with Gson into the type argument of the handler's
 * subclass, while the string variant passes the body through. With caching on, a successful body
 * is written to a file named by the MD5 of the full URL, and that file is read back when the HTTP
 * call throws.
 */
package com.talteto.android.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.dynamic.MD5;
import com.velrono.android.http.HttpException;
import com.velrono.android.http.VelronoHttpEngine;
import com.velrono.android.util.VelronoUrl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 接口请求：相对地址拼在BASE_URL后，登录后自动带上userid和oauth_code；请求在后台线程执行，
 * 回调在主线程。useCache为true时成功的结果保存到本地，网络失败时用上一次的结果
 */
public class ApiHtppConn {

    public static final String BASE_URL = "http://api.shop.example/api/";

    /**
     * Daemon threads, so queued requests do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ApiHtppConn");
            t.setDaemon(true);
            return t;
        }
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    /**
     * Exposes the same pool, so outside tasks compete with API requests for its four threads.
     */
    public static Executor getExecutor() {
        return EXECUTOR;
    }

    /**
     * 只发请求，不关心结果（统计类接口）
     */
    public static void connUrl(String path) {
        final String url = buildUrl(BASE_URL, path);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The body is discarded and failures are only logged. Nothing is posted to the
                    // main thread.
                    VelronoHttpEngine.getInstance(null).httpGet(url, null);
                } catch (HttpException e) {
                    BuLog.d("ApiHtppConn", url + " : " + e.getMessage());
                }
            }
        });
    }

    public static <T> void connUrl(String path, boolean useCache, HttpModelHandler<T> handler) {
        connUrl(BASE_URL, path, useCache, handler);
    }

    public static <T> void connUrl(String base, String path, boolean useCache, final HttpModelHandler<T> handler) {
        request(buildUrl(base, path), useCache, new Callback() {
            @Override
            public void onResult(String body, Exception error) {
                if (error != null) {
                    handler.onFailure(error);
                    return;
                }
                T model;
                try {
                    // Parsing runs on the main thread inside the posted callback. A
                    // RuntimeException from Gson goes to onFailure instead of onSuccess.
                    model = GSON.fromJson(body, modelType(handler));
                } catch (RuntimeException e) {
                    handler.onFailure(e);
                    return;
                }
                handler.onSuccess(model);
            }
        });
    }

    /**
     * 回调类声明的泛型参数，如 new HttpModelHandler&lt;BaseModel&gt;(){...} 为BaseModel
     */
    private static Type modelType(Object handler) {
        // The handler's class must directly extend HttpModelHandler with a concrete type argument
        // for this cast to succeed.
        Type type = handler.getClass().getGenericSuperclass();
        return ((ParameterizedType) type).getActualTypeArguments()[0];
    }

    public static void connUrl(String path, boolean useCache, final HttpStringHandler handler) {
        request(buildUrl(BASE_URL, path), useCache, new Callback() {
            @Override
            public void onResult(String body, Exception error) {
                if (error != null) {
                    handler.onFailure(error);
                } else {
                    handler.onSuccess(body);
                }
            }
        });
    }

    /**
     * base和path拼成完整地址，没带登录参数时补上；参数值按UTF-8重新编码
     */
    static String buildUrl(String base, String path) {
        String url;
        // Joins with exactly one slash. For example, a base ending in / with path /goods gives
        // base + goods, and when neither side has a slash the result is base + / + path.
        if (base.endsWith("/") && path.startsWith("/")) {
            url = base + path.substring(1);
        } else if (base.endsWith("/") || path.startsWith("/")) {
            url = base + path;
        } else {
            url = base + "/" + path;
        }
        VelronoUrl velronoUrl = new VelronoUrl(url);
        UserOAuthData auth = VelronoApplication.userAuthdata;
        // Login parameters are added only for a logged-in user, meaning id above -1 and a
        // non-empty code. Values already present in the path are kept.
        if (auth != null && auth.id > -1 && !TextUtils.isEmpty(auth.verifyCode)) {
            Map<String, String> authQueries = new LinkedHashMap<String, String>();
            if (!velronoUrl.containsKey("userid")) {
                authQueries.put("userid", String.valueOf(auth.id));
            }
            if (!velronoUrl.containsKey("oauth_code")) {
                authQueries.put("oauth_code", auth.verifyCode);
            }
            velronoUrl.addQueries(authQueries);
        }
        return velronoUrl.build();
    }

    private interface Callback {
        void onResult(String body, Exception error);
    }

    private static void request(final String url, final boolean useCache, final Callback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                Exception error = null;
                try {
                    body = VelronoHttpEngine.getInstance(null).httpGet(url, null);
                    // The cache is written only after a successful fetch, on the worker thread.
                    if (useCache) {
                        saveCache(url, body);
                    }
                } catch (HttpException e) {
                    // On failure, any cached body is returned with no error, so the handler cannot
                    // tell cached data from fresh. The exception reaches the handler only when no
                    // cache file exists.
                    body = useCache ? readCache(url) : null;
                    if (body == null) {
                        error = e;
                    }
                }
                final String result = body;
                final Exception exception = error;
                // Result and error are copied into finals and posted, so every handler method runs
                // on the main looper.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result, exception);
                    }
                });
            }
        });
    }

    private static File cacheFile(String url) {
        File dir = new File(VelronoApplication.instance.getCacheDir(), "api");
        // Called on every cache access; mkdirs just returns false when the directory already
        // exists.
        dir.mkdirs();
        // The key is the digest of the full URL, so the login parameters are part of it and each
        // user gets separate cache files.
        return new File(dir, MD5.hexdigest(url));
    }

    private static void saveCache(String url, String body) {
        try {
            FileOutputStream out = new FileOutputStream(cacheFile(url));
            out.write(body.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            BuLog.d("ApiHtppConn", "cache save failed: " + e.getMessage());
        }
    }

    private static String readCache(String url) {
        File f = cacheFile(url);
        if (!f.exists()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(f);
            byte[] buf = new byte[(int) f.length()];
            int off = 0;
            int n;
            // Reads until the buffer is full or the stream ends. off counts the bytes actually
            // read, so only those are decoded.
            while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0) {
                off += n;
            }
            in.close();
            return new String(buf, 0, off, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * json结果用Gson解析为子类声明的类型T
     */
    public abstract static class HttpModelHandler<T> {

        protected abstract void onSuccess(T model);

        protected abstract void onFailure(Exception e);
    }

    public abstract static class HttpStringHandler {

        protected abstract void onSuccess(String result);

        protected abstract void onFailure(Exception e);
    }
}
