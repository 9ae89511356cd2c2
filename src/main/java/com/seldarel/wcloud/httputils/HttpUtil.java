/*
 * Wraps one shared AsyncHttpClient for GET and POST calls, turning a plain map into RequestParams;
 * replies arrive asynchronously in the caller's handler.
 */
package com.seldarel.wcloud.httputils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.InputStream;
import java.util.Map;

/**
 * 网络请求
 */
public class HttpUtil {
	/**
	 * Shared by every call, so the timeout set in the static block applies to all requests.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient();

	static {
		// 15000 milliseconds, i.e. a 15 second limit.
		client.setTimeout(15000);
	}

	public static void get(String url, Map<String, Object> params, ResponseHandlerInterface handler) {
		client.get(url, toParams(params), handler);
	}

	public static void post(String url, Map<String, Object> params, ResponseHandlerInterface handler) {
		client.post(url, toParams(params), handler);
	}

	/** An InputStream value becomes a file part (the cropped image); the rest are text. */
	private static RequestParams toParams(Map<String, Object> params) {
		RequestParams requestParams = new RequestParams();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof InputStream) {
				// The file name is the key plus .jpg, so key avatar is sent as avatar.jpg with
				// type image/jpeg.
				requestParams.put(entry.getKey(), (InputStream) value, entry.getKey() + ".jpg", "image/jpeg");
			} else if (value != null) {
				// Null values are dropped; any other value is sent as its String.valueOf text,
				// e.g. Integer 3 becomes "3".
				requestParams.put(entry.getKey(), String.valueOf(value));
			}
		}
		return requestParams;
	}
}
