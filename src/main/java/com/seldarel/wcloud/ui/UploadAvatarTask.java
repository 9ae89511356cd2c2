/*
 * Uploads the cropped bitmap to the user/avatar endpoint by overriding doInBackground to call
 * HttpProxy with the image as its only file. On success it saves the returned avatar value in
 * Session, shows the local bitmap in the page's image view and broadcasts ACTION_MODIFY_USER_INFO.
 */
package com.seldarel.wcloud.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.Collections;

import org.json.JSONObject;

import com.seldarel.wcloud.R;
import com.seldarel.wcloud.ServerTask;
import com.seldarel.wcloud.Session;
import com.seldarel.wcloud.ui.buscard.AppConst;
import com.seldarel.wcloud.ui.buscard.HttpProxy;

/**
 * 上传裁剪好的头像（m=user&a=avatar，图片在 Filedata 里）：成功后更新登录信息、显示新头像并发出 ModifyUserInfo 广播
 */
class UploadAvatarTask extends ServerTask {
	private final ModifyUserInfoActivity activity;
	private final Bitmap bitmap;

	UploadAvatarTask(ModifyUserInfoActivity activity, Bitmap bitmap) {
		super(activity, "m=user&a=avatar", activity);
		this.activity = activity;
		this.bitmap = bitmap;
	}

	@Override
	protected JSONObject doInBackground(String... values) {
		try {
			// The request params are an empty JSON object and the values passed to execute are not
			// read; only the bitmap from the constructor is sent.
			return HttpProxy.excuteRequest("m=user&a=avatar", new JSONObject(), Collections.singletonList(bitmap));
		} catch (Exception e) {
			// Any exception becomes a null result instead of escaping from the background thread.
			return null;
		}
	}

	@Override
	protected void onSuccess(JSONObject data) {
		Session.update("avatar", data.optString("avatar"));
		((ImageView) activity.findViewById(R.id.img)).setImageBitmap(bitmap);
		activity.sendBroadcast(new Intent(AppConst.ACTION_MODIFY_USER_INFO));
		showMessage("头像修改成功");
	}
}
