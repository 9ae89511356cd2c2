/*
 * Posts a reply with its bitmap attachments by overriding ServerTask's background step, so no
 * parameter names are passed to super. execute must receive the feedback id first and the content
 * second.
 */
package com.seldarel.wcloud.feedback;

import android.graphics.Bitmap;

import org.json.JSONObject;

import com.seldarel.wcloud.ServerTask;
import com.seldarel.wcloud.ui.buscard.HttpProxy;

import java.util.List;

/**
 * 回复一条反馈（feedbackid, content，附图随表单上传），成功后刷新回复并清空输入
 */
class FeedbackSubmitTask extends ServerTask {
	private final FeedbackDetailActivity activity;
	private final List<Bitmap> attachments;

	FeedbackSubmitTask(FeedbackDetailActivity activity, List<Bitmap> attachments) {
		// The activity also serves as the LoadingListener.
		super(activity, "m=feedback&a=reply", activity);
		this.activity = activity;
		this.attachments = attachments;
	}

	@Override
	protected JSONObject doInBackground(String... values) {
		try {
			JSONObject params = new JSONObject();
			params.put("feedbackid", values[0]);
			params.put("content", values[1]);
			return HttpProxy.excuteRequest("m=feedback&a=reply", params, attachments);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onSuccess(JSONObject data) {
		// On success the input is cleared and the replies are reloaded from the server.
		activity.replyInput.setText("");
		activity.adapter.loadData();
	}
}
