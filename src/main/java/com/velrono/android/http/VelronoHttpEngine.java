/*
 * Performs every HTTP request here synchronously over HttpURLConnection. The public helpers turn
 * query maps, form bundles, text bodies or multipart parts into a URL, a content type and a byte
 * body. All of them then go through execute, which sends the body, checks the status, reads the
 * whole response into memory and returns a ResponseWrapper. The class has no fields beyond its two
 * lazily made singletons, so each call is independent and both instances behave alike. Status
 * failures surface as ResponseException, and I/O failures as FLException or HttpException.
 */
package com.velrono.android.http;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.util.VelronoUrl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 基于HttpURLConnection的同步请求，不可在UI线程调用
 */
public class VelronoHttpEngine {

    /**
     * Timeouts in milliseconds: 15 s to establish the connection and 30 s for each blocking read.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;
    /**
     * Separates multipart parts, so it must not occur inside any part's content.
     */
    private static final String BOUNDARY = "----VelronoFormBoundary7MA4YWxkTrZu0gW";

    private static VelronoHttpEngine instance;
    private static VelronoHttpEngine urlConnectionInstance;

    private VelronoHttpEngine() {
    }

    public static synchronized VelronoHttpEngine getInstance(Context context) {
        if (instance == null) {
            instance = new VelronoHttpEngine();
        }
        return instance;
    }

    public static synchronized VelronoHttpEngine getHttpUrlConnectionInstance(Context context) {
        if (urlConnectionInstance == null) {
            urlConnectionInstance = new VelronoHttpEngine();
        }
        return urlConnectionInstance;
    }

    public String httpGet(String url, Map<String, String> query) throws HttpException {
        return execute("GET", buildUrl(url, query), null, null, false).getContent();
    }

    public ResponseWrapper httpGet(String url, Map<String, String> query, boolean needHeaders) throws HttpException {
        return execute("GET", buildUrl(url, query), null, null, needHeaders);
    }

    public String httpPost(String url, Map<String, String> query, Bundle form) throws HttpException {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        if (form != null) {
            for (String key : form.keySet()) {
                Object value = form.get(key);
                if (value != null) {
                    fields.put(key, String.valueOf(value));
                }
            }
        }
        // Null form values are dropped, and other values are sent as their String.valueOf text.
        return execute("POST", buildUrl(url, query), "application/x-www-form-urlencoded; charset=UTF-8",
                encodeForm(fields).getBytes(), false).getContent();
    }

    public String httpPost(String url, Map<String, String> query, String body) throws HttpException {
        // A null body still sends a POST, with a zero-length body.
        return execute("POST", buildUrl(url, query), "text/plain; charset=UTF-8",
                body == null ? new byte[0] : utf8(body), false).getContent();
    }

    /**
     * multipart/form-data上传，fields为文本字段，files为文件字段
     */
    public ResponseWrapper httpMultipart(String url, Map<String, String> fields, Map<String, File> files)
            throws HttpException {
        // The whole multipart body, file contents included, is built in memory before sending
        // because execute needs its exact length.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (fields != null) {
                for (Map.Entry<String, String> e : fields.entrySet()) {
                    // Null field values and missing files are skipped without error, so the
                    // request still goes out without them.
                    if (e.getValue() == null) {
                        continue;
                    }
                    // Each text part is --BOUNDARY, a Content-Disposition line naming the field, a
                    // blank line, then the value and CRLF.
                    out.write(utf8("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\n\r\n" + e.getValue() + "\r\n"));
                }
            }
            if (files != null) {
                for (Map.Entry<String, File> e : files.entrySet()) {
                    File f = e.getValue();
                    if (f == null || !f.exists()) {
                        continue;
                    }
                    out.write(utf8("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n"));
                    FileInputStream in = new FileInputStream(f);
                    try {
                        copy(in, out);
                    } finally {
                        in.close();
                    }
                    out.write(utf8("\r\n"));
                }
            }
            // The closing delimiter is always written, so a request with no parts consists of that
            // one line.
            out.write(utf8("--" + BOUNDARY + "--\r\n"));
        } catch (IOException e) {
            // A local file read error becomes HttpException with the I/O message and status 0,
            // before any connection is opened.
            throw new HttpException(e);
        }
        return execute("POST", url, "multipart/form-data; boundary=" + BOUNDARY, out.toByteArray(), false);
    }

    /**
     * 发送请求并读取完整的响应体。网络错误抛HttpException，非2xx抛ResponseException
     */
    public ResponseWrapper execute(String method, String url, String contentType, byte[] body, boolean needHeaders)
            throws HttpException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestProperty("User-Agent", NetworkUtils.getVelronoUserAgent());
            if (body != null) {
                conn.setDoOutput(true);
                if (contentType != null) {
                    conn.setRequestProperty("Content-Type", contentType);
                }
                // Fixed-length streaming sends Content-Length up front and streams the bytes
                // instead of having the connection buffer them again.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream os = conn.getOutputStream();
                os.write(body);
                os.close();
            }
            // The status is checked before reading because getInputStream fails on error codes. A
            // 500 answer, for example, throws ResponseException with status 500.
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new ResponseException(FLException.MSG_NETWORK_ERROR, code);
            }
            Map<String, String> headers = null;
            if (needHeaders) {
                headers = new LinkedHashMap<String, String>();
                // getHeaderField keeps only one value per name, so a repeated header collapses to
                // a single value.
                for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                    headers.put(e.getKey(), conn.getHeaderField(e.getKey()));
                }
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            return new ResponseWrapper(code, headers, out.toByteArray());
        } catch (IOException e) {
            // Any I/O failure, including a timeout or an unreachable host, becomes FLException
            // with the network message and status 0. ResponseException is not an IOException, so
            // it passes through unchanged.
            throw new FLException(FLException.MSG_NETWORK_ERROR);
        } finally {
            if (conn != null) {
                // Disconnect runs on every path, including after an error.
                conn.disconnect();
            }
        }
    }

    static String buildUrl(String url, Map<String, String> query) {
        // A null or empty query returns the URL unchanged; otherwise VelronoUrl appends the pairs.
        if (query == null || query.isEmpty()) {
            return url;
        }
        VelronoUrl velronoUrl = new VelronoUrl(url);
        velronoUrl.addQueries(query);
        return velronoUrl.build();
    }

    static String encodeForm(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            // Null values are skipped, so {a="x y", b=null, c="1"} encodes to a=x+y&c=1.
            if (e.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(urlEncode(e.getKey())).append('=').append(urlEncode(e.getValue()));
        }
        return sb.toString();
    }

    static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch is not reached in practice; if it were,
            // the raw string would be sent.
            return s;
        }
    }

    private static byte[] utf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies until end of stream in 8 KB chunks. Neither stream is closed here.
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
