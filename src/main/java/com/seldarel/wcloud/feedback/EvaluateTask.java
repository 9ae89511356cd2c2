/*
 * Sends the activity's current rating for its feedback item in the background and shows the server
 * reply as a toast. Only a successful reply closes the rating dialog and broadcasts the evaluate
 * action that FeedbackReceiver-style listeners can use to reload.
 */
package com.seldarel.wcloud.feedback;

import android.content.Intent;
import android.os.AsyncTask;

import org.json.JSONObject;

import com.seldarel.wcloud.ui.buscard.HttpProxy;

/**
 * 评价一条反馈（activity.rating），成功后关闭评价框并广播 Evaluate
 */
class EvaluateTask extends AsyncTask<Void, Void, JSONObject> {
	private final FeedbackDetailActivity activity;

	EvaluateTask(FeedbackDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		try {
			JSONObject input = new JSONObject();
			input.put("feedbackid", activity.feedback.getFeedbackId());
			input.put("rating", activity.rating);
			return HttpProxy.excuteRequest("m=feedback&a=evaluate", input, false);
		} catch (Exception e) {
			// Any exception becomes null and is shown as a network failure.
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (result == null) {
			activity.showMessage("网络连接失败，请稍后重试");
			return;
		}
		// The server message is shown for success and failure alike.
		activity.showMessage(result.optString("msg"));
		if (result.optInt("status", -1) == 0) {
			activity.dialog.dismiss();
			activity.sendBroadcast(new Intent("com.seldarel.wcloud.feedbak.Evaluate"));
		}
	}
}
