/*
 * Checks user input for the login and profile screens. Each check shows a short toast for the
 * first rule that fails and returns false, so callers only need to test the result. check()
 * instead opens the login screen when a page needs a signed-in user.
 */
package com.seldarel.wcloud;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cc.android.util.StringUtils;
import com.seldarel.wcloud.login.ActLogin;
import com.seldarel.wcloud.ui.buscard.AppConst;

/**
 * 输入检查：不通过时自己提示并返回 false
 */
public class InputValidator {

	/**
	 * Returns false so that a failing check can end with return fail(...).
	 */
	private static boolean fail(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		return false;
	}

	public static boolean checkMobile(Context context, String mobile) {
		if (StringUtils.isEmpty(mobile)) {
			return fail(context, "手机号码不能为空");
		}
		// The whole string must be 1 followed by exactly ten digits, 11 characters in all; a
		// ten-digit or space-padded number is rejected.
		if (!mobile.matches("^1\\d{10}$")) {
			return fail(context, "请输入正确的手机号码");
		}
		return true;
	}

	public static boolean checkBindMobile(Context context, String mobile) {
		return checkMobile(context, mobile);
	}

	public static boolean checkPassword(Context context, String password) {
		if (StringUtils.isEmpty(password)) {
			return fail(context, "密码不能为空");
		}
		// Only ASCII letters and digits are allowed, 6 to 16 of them: "abc12" (5) fails and
		// "abc123" passes.
		if (!password.matches("^[0-9A-Za-z]{6,16}$")) {
			return fail(context, "密码为6-16位字母或数字");
		}
		return true;
	}

	public static boolean validate(Context context, String password) {
		return checkPassword(context, password);
	}

	public static boolean checkInput(Context context, String nickname) {
		if (StringUtils.isEmpty(nickname)) {
			return fail(context, "昵称不能为空");
		}
		return true;
	}

	public static boolean checkNickname(Context context, String nickname) {
		// This dereferences nickname without a null or empty test, so run checkInput first. Length
		// counts chars, so 17 fails and 16 passes.
		if (nickname.length() > 16) {
			return fail(context, "昵称不能超过16个字");
		}
		return true;
	}

	/**
	 * 页面的登录要求：需要登录而未登录时打开登录页，返回 false
	 */
	public static boolean check(Context context, int status, Object extra) {
		// Any other status passes even when logged out. When login is needed, it returns false
		// after starting ActLogin, so the caller should stop opening the page.
		if (status == AppConst.STATUS_NEED_LOGIN && !Session.isLoggedIn()) {
			context.startActivity(new Intent(context, ActLogin.class));
			return false;
		}
		return true;
	}
}
