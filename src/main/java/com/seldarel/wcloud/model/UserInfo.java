/*
 * Read-only user record, built only by fromJson from the data object of the login reply.
 */
package com.seldarel.wcloud.model;

import org.json.JSONObject;

/**
 * 登录用户信息，来自服务器登录结果的 data
 */
public class UserInfo {
	private String userId;
	private String nickname;
	private String avatarUrl;

	public static UserInfo fromJson(JSONObject json) {
		UserInfo info = new UserInfo();
		// optString yields an empty string for a missing key, so a missing field never leaves null
		// here.
		info.userId = json.optString("userid");
		info.nickname = json.optString("nickname");
		info.avatarUrl = json.optString("avatar");
		return info;
	}

	public String getUserId() {
		return userId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}
}
