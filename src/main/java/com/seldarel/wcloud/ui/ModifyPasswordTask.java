/*
 * Submits the oldpassword and password fields to the user/modifypwd endpoint and, on success,
 * shows a confirmation and closes the screen.
 */
package com.seldarel.wcloud.ui;

import org.json.JSONObject;

import com.seldarel.wcloud.ServerTask;

/**
 * 修改密码（m=user&a=modifypwd）：成功后提示并关闭页面；当前密码不对时提示服务器的 msg
 */
class ModifyPasswordTask extends ServerTask {
	private final ModifyPasswordActivity activity;

	ModifyPasswordTask(ModifyPasswordActivity activity) {
		super(activity, "m=user&a=modifypwd", activity, "oldpassword", "password");
		this.activity = activity;
	}

	@Override
	protected void onSuccess(JSONObject data) {
		showMessage("密码修改成功");
		activity.finish();
	}
}
