/*
 * Lists the replies to one feedback item. loadData() asks the FeedbackSource to fetch, and
 * onLoaded replaces the whole array and refreshes the list. Rows reuse the feedback_item layout
 * and show the reply content above the author and time.
 */
package com.seldarel.wcloud.feedback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import com.seldarel.wcloud.R;
import com.seldarel.wcloud.ui.LoadingListener;

/**
 * 一条反馈的回复列表（客服和我的回复）
 */
public class FeedbackDetailAdapter extends BaseAdapter implements FeedbackSource.LoadListener {
	private final Context context;
	private final FeedbackSource source;
	private final LoadingListener loading;
	/**
	 * Starts as an empty array, so the list shows no rows before the first load.
	 */
	private JSONArray replies = new JSONArray();

	public FeedbackDetailAdapter(Context context, Feedback feedback, FeedbackSource source,
			LoadingListener loading) {
		this.context = context;
		this.source = source;
		this.loading = loading;
	}

	public void loadData() {
		source.load(context, loading, this);
	}

	@Override
	public void onLoaded(JSONArray list) {
		replies = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return replies.length();
	}

	@Override
	public Object getItem(int position) {
		return replies.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.feedback_item, null);
		}
		// Example: admin 1 gives "客服 " plus the time; any other value gives "我 " plus the time.
		JSONObject reply = replies.optJSONObject(position);
		((TextView) convertView.findViewById(R.id.feedback_item_title)).setText(reply.optString("content"));
		((TextView) convertView.findViewById(R.id.feedback_item_info)).setText(
				(reply.optInt("admin") == 1 ? "客服 " : "我 ") + reply.optString("time"));
		return convertView;
	}
}
