/*
 * Shared base for login requests: it records the first argument as the mobile number, and on
 * success stores the response in Session with its login type and broadcasts ACTION_LOGIN. Two
 * status codes send the user to other screens; all others fall back to ServerTask's handling.
 */
package com.seldarel.wcloud.login;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import com.seldarel.wcloud.ServerTask;
import com.seldarel.wcloud.Session;
import com.seldarel.wcloud.protect.VerifyIdentityActivity;
import com.seldarel.wcloud.ui.LoadingListener;
import com.seldarel.wcloud.ui.buscard.AppConst;

/**
 * 登录请求：成功后保存到 Session 并发出 Login 广播（登录页收到后关闭）。
 * 服务器要求绑定手机（STATUS_NEED_BIND_MOBILE）时打开绑定手机页；
 * 受保护账号在陌生设备登录（STATUS_NEED_VERIFY）时打开身份验证页。
 */
abstract class LoginResultTask extends ServerTask {
	private final String loginType;
	private String mobile;

	LoginResultTask(Context context, String query, LoadingListener loading, String loginType, String... names) {
		super(context, query, loading, names);
		this.loginType = loginType;
	}

	@Override
	protected JSONObject doInBackground(String... values) {
		// values[0] is taken as the mobile number, so subclasses must pass it first; it is saved
		// here on the worker thread and read later in onStatus.
		mobile = values[0];
		return super.doInBackground(values);
	}

	@Override
	protected void onSuccess(JSONObject data) {
		Session.login(data, loginType);
		context.sendBroadcast(new Intent(AppConst.ACTION_LOGIN));
	}

	@Override
	protected void onStatus(int status, JSONObject result) {
		if (status == AppConst.STATUS_NEED_BIND_MOBILE) {
			// The response's data object is stored as a login before the bind page opens, so that
			// page runs with a session.
			Session.login(result.optJSONObject("data"), loginType);
			open(BindMobileActivity.class);
		} else if (status == AppConst.STATUS_NEED_VERIFY) {
			// Only the number is kept, not a login, because identity verification comes next.
			Session.setMobile(mobile);
			open(VerifyIdentityActivity.class);
		} else {
			super.onStatus(status, result);
		}
	}

	private void open(Class<?> activity) {
		context.startActivity(new Intent(context, activity));
	}
}
