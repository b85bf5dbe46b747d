/*
 * Sends a GET or a form-encoded POST through VelronoHttpEngine and parses the response body as a
 * JSONObject. Both public methods end in request, which turns the engine's HttpException into an
 * IOException, so callers only deal with IOException and JSONException.
 */
package com.velrono.android.util;

import com.velrono.android.http.HttpException;
import com.velrono.android.http.VelronoHttpEngine;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求一个返回json对象的地址
 */
public class JsonOverHttp {

	private static final JsonOverHttp INSTANCE = new JsonOverHttp();

	public static JsonOverHttp use() {
		return INSTANCE;
	}

	public JSONObject askForObject(URI uri) throws IOException, JSONException {
		return new JSONObject(request("GET", uri, null));
	}

	/**
	 * 参数以表单POST
	 */
	public JSONObject askForObjectWithArgs(URI uri, List<NameValuePair> args) throws IOException, JSONException {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair pair : args) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Null values are sent as empty strings, and & goes only between pairs. For example,
			// (a, "x y") and (b, null) give a=x+y&b=.
			sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		}
		return new JSONObject(request("POST", uri, sb.toString().getBytes("UTF-8")));
	}

	private String request(String method, URI uri, byte[] body) throws IOException {
		try {
			// The form content type is sent for GET as well, with a null body.
			return VelronoHttpEngine.getInstance(null).execute(method, uri.toString(),
					"application/x-www-form-urlencoded; charset=UTF-8", body, false).getContent();
		} catch (HttpException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
