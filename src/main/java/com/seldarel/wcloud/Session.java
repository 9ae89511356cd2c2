/*
 * Static login state shared by the whole process. init() must run first to open the session
 * preferences; later calls read or replace data, userInfo and the token set on HttpProxy. login()
 * and update() persist the data JSON so that init() can restore it after a restart. The mobile
 * number is kept separately and survives logout.
 */
package com.seldarel.wcloud;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import com.seldarel.wcloud.model.UserInfo;
import com.seldarel.wcloud.ui.buscard.HttpProxy;

/**
 * 登录状态。保存服务器登录结果的 data（token, userid, nickname, avatar, mobile, logintype,
 * protect, usedspace, totalspace），存在 SharedPreferences 里，重启后仍然有效。
 * logintype：0 = 仅用验证码登录、尚未设置密码，1 = 已有密码。
 */
public class Session {
	private static SharedPreferences prefs;
	private static JSONObject data;
	private static UserInfo userInfo;
	private static String mobile;

	public static void init(Context context) {
		prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
		// Clears in-memory state and the HttpProxy token before reloading, so no token remains
		// when there is no saved session.
		data = null;
		userInfo = null;
		HttpProxy.clearToken();
		mobile = prefs.getString("mobile", null);
		String saved = prefs.getString("data", null);
		if (saved != null) {
			// Corrupt saved JSON is ignored, and the user stays logged out.
			try {
				set(new JSONObject(saved), prefs.getString("ltp", null));
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * 登录成功后保存；loginType 是 HttpProxy 的登录方式（AppConst.LOGIN_SMS、LOGIN_TYPE_ACCOUNT）
	 */
	public static void login(JSONObject loginData, String loginType) {
		set(loginData, loginType);
		// Also saves the mobile number, which set() may have just taken from the login data.
		prefs.edit().putString("data", data.toString()).putString("ltp", loginType).putString("mobile", mobile).commit();
	}

	private static void set(JSONObject loginData, String loginType) {
		data = loginData;
		userInfo = UserInfo.fromJson(loginData);
		// Keeps the previous number when the login data has no mobile key.
		mobile = loginData.optString("mobile", mobile);
		HttpProxy.setLoginInfo(loginType, loginData.optString("token"));
	}

	/**
	 * 修改一项登录信息（如 logintype、protect、nickname、avatar）并保存
	 */
	public static void update(String key, Object value) {
		try {
			// Requires a logged-in session, because data is dereferenced without a null check.
			data.put(key, value);
		} catch (JSONException e) {
		}
		// UserInfo is rebuilt from the whole object so its fields match the changed key.
		userInfo = UserInfo.fromJson(data);
		prefs.edit().putString("data", data.toString()).commit();
	}

	public static void logout() {
		data = null;
		userInfo = null;
		HttpProxy.clearToken();
		// The mobile key is left in place, so getMobile() still returns the last number after
		// logout.
		prefs.edit().remove("data").remove("ltp").commit();
	}

	public static boolean isLoggedIn() {
		return data != null;
	}

	public static UserInfo getUserInfo() {
		return userInfo;
	}

	public static int getLoginType() {
		// A logged-out session reads as 0, the same value as a code-only login without a password.
		return data == null ? 0 : data.optInt("logintype");
	}

	public static boolean isProtected() {
		return data != null && data.optInt("protect") == 1;
	}

	public static long getUsedSpace() {
		return data == null ? 0 : data.optLong("usedspace");
	}

	public static long getTotalSpace() {
		return data == null ? 0 : data.optLong("totalspace");
	}

	/**
	 * 账号的手机号：登录用户的，或正在登录（待验证身份）的
	 */
	public static String getMobile() {
		return mobile;
	}

	public static void setMobile(String number) {
		mobile = number;
	}
}
