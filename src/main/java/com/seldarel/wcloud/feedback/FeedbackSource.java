/*
 * Fetches either the feedback list or one item's replies through ServerTask, then hands the list
 * array to a LoadListener on the main thread.
 */
package com.seldarel.wcloud.feedback;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import com.seldarel.wcloud.ServerTask;
import com.seldarel.wcloud.ui.LoadingListener;

/**
 * 反馈数据：无 id 为我的反馈列表，有 id 为该条反馈的回复列表
 */
public class FeedbackSource {
	private final String feedbackId;

	public FeedbackSource() {
		this(null);
	}

	public FeedbackSource(String feedbackId) {
		this.feedbackId = feedbackId;
	}

	/**
	 * 从服务器取列表，成功后交给 listener
	 */
	public void load(Context context, LoadingListener loading, final LoadListener listener) {
		String query = feedbackId == null ? "m=feedback&a=list" : "m=feedback&a=replies";
		// With no id the value is null, and org.json removes a key put with null, so the list
		// request carries no feedbackid.
		new ServerTask(context, query, loading, "feedbackid") {
			@Override
			protected void onSuccess(JSONObject data) {
				JSONArray list = data.optJSONArray("list");
				// A reply without a list still reaches the listener, as an empty array.
				listener.onLoaded(list == null ? new JSONArray() : list);
			}
		}.execute(feedbackId);
	}

	public interface LoadListener {
		void onLoaded(JSONArray list);
	}
}
