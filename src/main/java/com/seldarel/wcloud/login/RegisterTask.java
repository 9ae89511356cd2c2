/*
 * Sends the four registration values matched by position to mobile, password, repassword and code;
 * on success it shows a message and pops the fragment back stack. The hosting activity must
 * implement LoadingListener.
 */
package com.seldarel.wcloud.login;

import org.json.JSONObject;

import com.seldarel.wcloud.ServerTask;
import com.seldarel.wcloud.ui.LoadingListener;

/**
 * 注册：execute(mobile, password, repassword, code)；成功后回到登录页
 */
public class RegisterTask extends ServerTask {
	private final RegisterFragment fragment;

	public RegisterTask(RegisterFragment fragment) {
		super(fragment.getActivity(), "m=user&a=register", (LoadingListener) fragment.getActivity(),
				"mobile", "password", "repassword", "code");
		this.fragment = fragment;
	}

	@Override
	protected void onSuccess(JSONObject data) {
		showMessage("注册成功，请登录");
		fragment.getFragmentManager().popBackStack();
	}
}
