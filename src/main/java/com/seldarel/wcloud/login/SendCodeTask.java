/*
 * Binds a mobile number with an SMS code: the caller passes only the code, and the number comes
 * from the fragment's mobile field.
 */
package com.seldarel.wcloud.login;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

import com.seldarel.wcloud.ServerTask;
import com.seldarel.wcloud.Session;
import com.seldarel.wcloud.ui.buscard.AppConst;

/**
 * 提交验证码绑定手机（m=user&a=bindmobile）：成功后记下号码，发出 Login 广播（登录页接着打开等待登录的页面）并关闭绑定页
 */
class SendCodeTask extends ServerTask {
	private final BindMobileVerifyFragment fragment;
	private final Activity activity;

	SendCodeTask(BindMobileVerifyFragment fragment, Activity activity) {
		super(activity, "m=user&a=bindmobile", fragment, "code", "mobile");
		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	protected JSONObject doInBackground(String... values) {
		// Rebuilds the argument list so values[0] goes as code and the fragment's mobile goes as
		// mobile; any extra arguments are dropped.
		return super.doInBackground(values[0], fragment.mobile);
	}

	@Override
	protected void onSuccess(JSONObject data) {
		// The number is written both into the stored user data and as the session mobile before
		// the Login broadcast, so receivers see it.
		Session.update("mobile", fragment.mobile);
		Session.setMobile(fragment.mobile);
		showMessage("手机号码绑定成功");
		activity.sendBroadcast(new Intent(AppConst.ACTION_LOGIN));
		activity.finish();
	}
}
