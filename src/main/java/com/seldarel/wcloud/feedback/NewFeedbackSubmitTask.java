/*
 * Sends a new feedback entry with its attached bitmaps in the background through HttpProxy instead
 * of the superclass request; on success it shows a message, broadcasts an intent and finishes
 * NewFeedbackActivity.
 */
package com.seldarel.wcloud.feedback;

import android.content.Intent;
import android.graphics.Bitmap;

import org.json.JSONObject;

import com.seldarel.wcloud.ServerTask;
import com.seldarel.wcloud.ui.buscard.HttpProxy;

import java.util.List;

/**
 * 提交新反馈（主题、内容、联系方式、选项和图片），成功后广播 NewFeedback 并关闭页面
 */
class NewFeedbackSubmitTask extends ServerTask {
	private final NewFeedbackActivity activity;
	private final List<Bitmap> bitmaps;

	NewFeedbackSubmitTask(NewFeedbackActivity activity, List<Bitmap> bitmaps) {
		super(activity, "m=feedback&a=add", activity);
		this.activity = activity;
		this.bitmaps = bitmaps;
	}

	@Override
	protected JSONObject doInBackground(String... values) {
		// values must hold subject, content and contact in that order, while the option is read
		// from the activity's selectedOption when the task runs.
		try {
			JSONObject params = new JSONObject();
			params.put("subject", values[0]);
			params.put("content", values[1]);
			params.put("contact", values[2]);
			params.put("option", activity.selectedOption);
			return HttpProxy.excuteRequest("m=feedback&a=add", params, bitmaps);
		} catch (Exception e) {
			// Any exception while building or sending the request makes the task return null
			// instead of a result.
			return null;
		}
	}

	@Override
	protected void onSuccess(JSONObject data) {
		showMessage("反馈提交成功");
		activity.sendBroadcast(new Intent("com.seldarel.wcloud.feedbak.NewFeedback"));
		activity.finish();
	}
}
