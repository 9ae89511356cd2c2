/*
 * Sends the nickname field to the user/nickname endpoint. On success it stores the nickname
 * returned by the server in Session, broadcasts ACTION_MODIFY_USER_INFO, shows a message and
 * closes the screen.
 */
package com.seldarel.wcloud.ui;

import android.content.Intent;

import org.json.JSONObject;

import com.seldarel.wcloud.ServerTask;
import com.seldarel.wcloud.Session;
import com.seldarel.wcloud.ui.buscard.AppConst;

/**
 * 修改昵称（m=user&a=nickname）：成功后更新登录信息、发出 ModifyUserInfo 广播并关闭页面
 */
class ModifyNicknameTask extends ServerTask {
	private final ModifyUserInfoActivity activity;

	ModifyNicknameTask(ModifyUserInfoActivity activity) {
		super(activity, "m=user&a=nickname", activity, "nickname");
		this.activity = activity;
	}

	@Override
	protected void onSuccess(JSONObject data) {
		// Takes the value from the server's reply rather than the text the user typed.
		Session.update("nickname", data.optString("nickname"));
		activity.sendBroadcast(new Intent(AppConst.ACTION_MODIFY_USER_INFO));
		showMessage("昵称修改成功");
		activity.finish();
	}
}
