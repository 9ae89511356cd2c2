/*
 * Runs one HttpProxy request off the main thread and routes the JSON reply to a subclass. The
 * constructor fixes the query and the parameter names, and execute() supplies the values in the
 * same order. Loading start and end are reported on the main thread around the call, and the
 * result then goes to onSuccess, onStatus or onFailure.
 */
package com.seldarel.wcloud;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

import com.seldarel.wcloud.ui.LoadingEvent;
import com.seldarel.wcloud.ui.LoadingListener;
import com.seldarel.wcloud.ui.buscard.HttpProxy;

/**
 * 一次 HttpProxy 服务器调用（interface.php?m=..&a=..）。参数按名字依次取 execute 的值。
 * 应答为 {"status":0,"msg":"","data":{...}}：status 0 成功，否则提示 msg（AppConst.STATUS_*）。
 */
public abstract class ServerTask extends AsyncTask<String, Void, JSONObject> {
	protected final Context context;
	private final String query;
	private final LoadingListener loading;
	private final String[] names;

	public ServerTask(Context context, String query, LoadingListener loading, String... names) {
		this.context = context;
		this.query = query;
		this.loading = loading;
		this.names = names;
	}

	@Override
	protected void onPreExecute() {
		if (loading != null) {
			loading.onLoadingStart(new LoadingEvent());
		}
	}

	@Override
	protected JSONObject doInBackground(String... values) {
		try {
			JSONObject params = new JSONObject();
			for (int i = 0; i < names.length; i++) {
				// Pairs names[i] with values[i]. If execute gets fewer values than names, the
				// exception below turns the call into a null result.
				params.put(names[i], values[i]);
			}
			return HttpProxy.excuteRequest(query, params, false);
		} catch (Exception e) {
			// Any failure, including parsing or network errors, yields null, which onPostExecute
			// reports as a connection failure with status -1.
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (loading != null) {
			loading.onLoadingEnd(new LoadingEvent());
		}
		if (result == null) {
			showMessage("网络连接失败，请稍后重试");
			onFailure(-1);
		} else if (result.optInt("status", -1) == 0) {
			JSONObject data = result.optJSONObject("data");
			// Subclasses never see null data, because a missing data object becomes an empty one.
			onSuccess(data == null ? new JSONObject() : data);
		} else {
			onStatus(result.optInt("status", -1), result);
		}
	}

	protected void showMessage(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	protected abstract void onSuccess(JSONObject data);

	/**
	 * status 不为 0：默认提示服务器的 msg
	 */
	protected void onStatus(int status, JSONObject result) {
		showMessage(result.optString("msg"));
		onFailure(status);
	}

	protected void onFailure(int status) {
	}
}
