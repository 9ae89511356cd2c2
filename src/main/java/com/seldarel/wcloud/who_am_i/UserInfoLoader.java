/*
 * Fetches the preference data; on success it parses it and caches it before asking the page to
 * show it, and on failure it shows whatever userInfo the activity already holds.
 */
package com.seldarel.wcloud.who_am_i;

import org.json.JSONObject;

import com.seldarel.wcloud.ServerTask;

/**
 * 从服务器读取用户偏好（m=user&a=preference），缓存后交给页面显示
 */
public class UserInfoLoader extends ServerTask {
	private final WhoAmIActivity activity;

	public UserInfoLoader(WhoAmIActivity activity) {
		super(activity, "m=user&a=preference", activity);
		this.activity = activity;
	}

	@Override
	protected void onSuccess(JSONObject data) {
		// fromJson returns null when planname is missing; that null is stored and cached too,
		// which leaves isCacheValid false.
		activity.userInfo = UserPreference.fromJson(data);
		UserPreference.setCached(activity.userInfo);
		activity.showUserInfo();
	}

	@Override
	protected void onFailure(int status) {
		activity.showUserInfo();
	}
}
