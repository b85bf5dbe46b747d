// Stand-in for the Taobao TOP Android SDK: builds a GET URL from a base and parameters.
package com.taobao.top.android.api;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class WebUtils {

    public static URL buildGetUrl(String base, Map<String, String> params, String charset)
            throws IOException {
        String cs = charset == null ? "UTF-8" : charset;
        StringBuilder url = new StringBuilder(base);
        char sep = base.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            url.append(sep).append(URLEncoder.encode(e.getKey(), cs)).append('=')
                    .append(URLEncoder.encode(e.getValue(), cs));
            sep = '&';
        }
        return new URL(url.toString());
    }
}
