/*
 * Sends the mobile and code fields to the user/verify endpoint through ServerTask. On success it
 * records the login with the SMS login type, broadcasts ACTION_LOGIN and closes the verification
 * screen.
 */
package com.seldarel.wcloud.protect;

import android.content.Intent;

import org.json.JSONObject;

import com.seldarel.wcloud.ServerTask;
import com.seldarel.wcloud.Session;
import com.seldarel.wcloud.ui.buscard.AppConst;

/**
 * 验证码交服务器核对，通过后完成登录（m=user&a=verify，服务器记下本设备）：保存登录信息，发出 Login 广播并关闭验证页
 */
class VerifyTask extends ServerTask {
	private final VerifyIdentityActivity activity;

	VerifyTask(VerifyIdentityActivity activity) {
		super(activity, "m=user&a=verify", activity, "mobile", "code");
		this.activity = activity;
	}

	@Override
	protected void onSuccess(JSONObject data) {
		// Session is updated before the broadcast goes out, so any receiver that reads the session
		// after ACTION_LOGIN sees the new login.
		Session.login(data, AppConst.LOGIN_SMS);
		activity.sendBroadcast(new Intent(AppConst.ACTION_LOGIN));
		activity.finish();
	}
}
