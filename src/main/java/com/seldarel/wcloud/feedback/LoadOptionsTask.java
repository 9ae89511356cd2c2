/*
 * Fetches the feedback subject options from the server and stores them on NewFeedbackActivity as
 * two parallel arrays, labels in options and values in optionValues, matched index for index.
 */
package com.seldarel.wcloud.feedback;

import org.json.JSONArray;
import org.json.JSONObject;

import com.seldarel.wcloud.ServerTask;

/**
 * 取反馈主题选项：label 显示，value 随反馈提交
 */
class LoadOptionsTask extends ServerTask {
	private final NewFeedbackActivity activity;

	LoadOptionsTask(NewFeedbackActivity activity) {
		super(activity, "m=feedback&a=options", null);
		this.activity = activity;
	}

	@Override
	protected void onSuccess(JSONObject data) {
		JSONArray list = data.optJSONArray("options");
		// A missing options array gives n of 0, so both fields are set to zero-length arrays
		// rather than left unset.
		int n = list == null ? 0 : list.length();
		String[] options = new String[n];
		int[] values = new int[n];
		for (int i = 0; i < n; i++) {
			options[i] = list.optJSONObject(i).optString("label");
			values[i] = list.optJSONObject(i).optInt("value");
		}
		activity.options = options;
		activity.optionValues = values;
	}
}
