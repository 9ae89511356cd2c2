/*
 * Posts the reset request with the four values matched by position to mobile, password, repassword
 * and code; the activity is cast to LoadingListener, and success pops one entry off the fragment
 * back stack.
 */
package com.seldarel.wcloud.login;

import org.json.JSONObject;

import com.seldarel.wcloud.ServerTask;
import com.seldarel.wcloud.ui.LoadingListener;

/**
 * 找回密码：execute(mobile, password, repassword, code)；成功后回到登录页
 */
public class ResetPasswordTask extends ServerTask {
	private final ForgetPasswordFragment fragment;

	public ResetPasswordTask(ForgetPasswordFragment fragment) {
		super(fragment.getActivity(), "m=user&a=resetpwd", (LoadingListener) fragment.getActivity(),
				"mobile", "password", "repassword", "code");
		this.fragment = fragment;
	}

	@Override
	protected void onSuccess(JSONObject data) {
		showMessage("密码已重置，请登录");
		fragment.getFragmentManager().popBackStack();
	}
}
