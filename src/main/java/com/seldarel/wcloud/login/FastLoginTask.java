package com.seldarel.wcloud.login;

import com.seldarel.wcloud.ui.LoadingListener;
import com.seldarel.wcloud.ui.buscard.AppConst;

/**
 * 验证码登录：execute(mobile, code)
 */
public class FastLoginTask extends LoginResultTask {

	public FastLoginTask(FragFastLogin fragment) {
		super(fragment.getActivity(), "m=user&a=smslogin", (LoadingListener) fragment.getActivity(), AppConst.LOGIN_SMS,
				"mobile", "code");
	}
}
