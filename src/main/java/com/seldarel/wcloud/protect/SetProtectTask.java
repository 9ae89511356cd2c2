/*
 * Sends the protect flag as "1" or "0" and keeps the session's protect value in step with the
 * server.
 */
package com.seldarel.wcloud.protect;

import org.json.JSONObject;

import com.seldarel.wcloud.ServerTask;
import com.seldarel.wcloud.Session;

/**
 * 开关账号保护（m=user&a=setprotect，开启时服务器记下本设备）；状态没变时不请求。
 * 完成后更新登录信息，刷新开关与设备列表；失败时开关回到原来的状态。
 */
class SetProtectTask {
	private final AccountProtectActivity activity;

	SetProtectTask(AccountProtectActivity activity) {
		this.activity = activity;
	}

	void execute(final Boolean protect) {
		if (protect == Session.isProtected()) {
			return;
		}
		new ServerTask(activity, "m=user&a=setprotect", activity, "protect") {
			@Override
			protected void onSuccess(JSONObject data) {
				// The session stores 1 or 0, and the switch and device list are refreshed from it
				// afterward.
				Session.update("protect", protect ? 1 : 0);
				activity.refreshProtectState();
				activity.adapter.refresh();
			}

			@Override
			protected void onFailure(int status) {
				// The session is left unchanged, so refreshing puts the switch back where it was.
				activity.refreshProtectState();
			}
		}.execute(protect ? "1" : "0");
	}
}
