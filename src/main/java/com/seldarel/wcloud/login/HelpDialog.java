/*
 * Shows a help message dialog whose positive button pushes ForgetPasswordFragment through the
 * FragLoginStart it was given.
 */
package com.seldarel.wcloud.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 密码登录页的登录帮助
 */
public class HelpDialog implements DialogInterface.OnClickListener {
	private final Activity activity;
	private final FragLoginStart fragment;

	public HelpDialog(Activity activity, FragLoginStart fragment) {
		this.activity = activity;
		this.fragment = fragment;
	}

	public void show() {
		new AlertDialog.Builder(activity).setTitle("登录帮助")
				.setMessage("1. 请使用联通手机号码登录；\n2. 没有密码可使用快捷登录，凭短信验证码登录；\n3. 忘记密码可通过短信验证码重新设置。")
				.setPositiveButton("找回密码", this).setNegativeButton("关闭", null).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button has this listener, so which is not checked; the close button
		// has a null listener and does nothing more.
		fragment.pushFragment(new ForgetPasswordFragment());
	}
}
