/*
 * Account login for LoginStartFragment without a loading listener; onPostExecute calls showStep
 * before the inherited handling, so the fragment updates on success and failure alike.
 */
package com.seldarel.wcloud.login;

import org.json.JSONObject;

import com.seldarel.wcloud.ui.buscard.AppConst;

/**
 * 密码登录（LoginStartFragment）：execute(account, password)；结束后收起子页头的进度
 */
public class LoginTask extends LoginResultTask {
	private final LoginStartFragment fragment;

	public LoginTask(LoginStartFragment fragment) {
		super(fragment.getActivity(), "m=user&a=login", null, AppConst.LOGIN_TYPE_ACCOUNT, "mobile", "password");
		this.fragment = fragment;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		fragment.showStep();
		super.onPostExecute(result);
	}
}
