/*
 * Password login for FragLoginStart with no loading listener; it restores the fragment's default
 * state before the inherited result handling, so the reset happens whatever the outcome.
 */
package com.seldarel.wcloud.login;

import org.json.JSONObject;

import com.seldarel.wcloud.ui.buscard.AppConst;

/**
 * 密码登录：execute(mobile, password)；结束后收起进度
 */
public class LoginStartTask extends LoginResultTask {
	private final FragLoginStart fragment;

	public LoginStartTask(FragLoginStart fragment) {
		super(fragment.getActivity(), "m=user&a=login", null, AppConst.LOGIN_TYPE_ACCOUNT, "mobile", "password");
		this.fragment = fragment;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		fragment.showDefaultState();
		super.onPostExecute(result);
	}
}
