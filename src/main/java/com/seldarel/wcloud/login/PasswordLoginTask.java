/*
 * Account login for CommonLoginFragment; the fragment's activity must implement LoadingListener,
 * since the constructor casts it.
 */
package com.seldarel.wcloud.login;

import com.seldarel.wcloud.ui.LoadingListener;
import com.seldarel.wcloud.ui.buscard.AppConst;

/**
 * 用户名（手机号）与密码登录：execute(mobile, password)
 */
public class PasswordLoginTask extends LoginResultTask {

	public PasswordLoginTask(CommonLoginFragment fragment) {
		super(fragment.getActivity(), "m=user&a=login", (LoadingListener) fragment.getActivity(),
				AppConst.LOGIN_TYPE_ACCOUNT, "mobile", "password");
	}
}
