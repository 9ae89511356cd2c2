/*
 * Copies HttpProxy's base parameters and adds user id, nickname and mobile only when Session
 * reports a login; the two getters read single fields of the same base parameters.
 */
package com.seldarel.wcloud;

import org.json.JSONException;
import org.json.JSONObject;

import com.seldarel.wcloud.ui.buscard.HttpProxy;

/**
 * 客户端信息（交给网页）：设备与版本信息（commpre），登录后加上用户
 */
public class AppInfo {

	public static JSONObject toJsonObject() {
		try {
			// Reparsing the string gives a separate object, so the puts below leave the base
			// parameters unchanged.
			JSONObject json = new JSONObject(HttpProxy.getBaseJsonParams().toString());
			if (Session.isLoggedIn()) {
				json.put("userid", Session.getUserInfo().getUserId());
				json.put("nickname", Session.getUserInfo().getNickname());
				json.put("mobile", Session.getMobile());
			}
			return json;
		} catch (JSONException e) {
			// Any JSON failure yields an empty object rather than partial data.
			return new JSONObject();
		}
	}

	/** 登录方式 ltp */
	public static String getLtpValue() {
		return HttpProxy.getBaseJsonParams().optString("ltp");
	}

	/** 登录凭证 v（未登录为空） */
	public static String getVersionValue() {
		return HttpProxy.getBaseJsonParams().optString("v");
	}
}
