/*
 * Adapts the text response handler to typed callbacks: an HTTP success is parsed by a new Gson
 * instance and passed to onHttpSuccess, while parse errors and transport failures both go to
 * onHttpFailure with different error codes.
 */
package com.seldarel.wcloud.httputils;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.seldarel.wcloud.ui.utils.Constants;

import java.lang.reflect.Type;

import org.apache.http.Header;

/**
 * Parses the reply with Gson into the type getDataType() names; the object is handed on whatever
 * its code, callers check it.
 */
public abstract class JsonHttpHandler<T> extends TextHttpResponseHandler {

	public abstract Type getDataType();

	public abstract void onHttpSuccess(T bean);

	public abstract void onHttpFailure(int errorCode, String errorMsg);

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		T bean;
		try {
			bean = new Gson().fromJson(responseString, getDataType());
		} catch (Exception e) {
			// A reply that cannot be parsed into the requested type reports SERVER_ERROR and never
			// reaches onHttpSuccess.
			onHttpFailure(Constants.HttpErrors.SERVER_ERROR, e.getMessage());
			return;
		}
		onHttpSuccess(bean);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// Uses the throwable's message when there is one, otherwise the response body text.
		onHttpFailure(Constants.HttpErrors.NETWORK_ERROR, throwable == null ? responseString : throwable.getMessage());
	}
}
