/*
 * Shows the user's feedback list. loadData() fetches through FeedbackSource, and onLoaded parses
 * each JSON entry into a Feedback and swaps the new list in at once. Each row shows the subject
 * and either "已评价" or the label for the status.
 */
package com.seldarel.wcloud.feedback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;

import com.seldarel.wcloud.R;
import com.seldarel.wcloud.ui.LoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的反馈列表：主题和处理状态
 */
public class FeedbackListAdapter extends BaseAdapter implements FeedbackSource.LoadListener {
	/**
	 * Indexed by status: 0 submitted, 1 closed, 2 replied.
	 */
	private static final String[] STATES = { "已提交", "已关闭", "已回复" };
	private final Context context;
	private final FeedbackSource source;
	private final LoadingListener loading;
	private List<Feedback> items = new ArrayList<Feedback>();

	public FeedbackListAdapter(Context context, FeedbackSource source, LoadingListener loading) {
		this.context = context;
		this.source = source;
		this.loading = loading;
	}

	public void loadData() {
		source.load(context, loading, this);
	}

	@Override
	public void onLoaded(JSONArray list) {
		List<Feedback> loaded = new ArrayList<Feedback>();
		for (int i = 0; i < list.length(); i++) {
			loaded.add(Feedback.fromJson(list.optJSONObject(i)));
		}
		// The list is replaced in one assignment after parsing, so the adapter never shows a
		// half-built list.
		items = loaded;
		notifyDataSetChanged();
	}

	public Object itemAt(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return itemAt(position);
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
		Feedback item = items.get(position);
		((TextView) convertView.findViewById(R.id.feedback_item_title)).setText(item.getSubject());
		// An out-of-range status gives an empty label: status 2 shows "已回复", while status 5 shows
		// nothing. An evaluated item shows "已评价" whatever its status.
		String state = item.getStatus() >= 0 && item.getStatus() < STATES.length ? STATES[item.getStatus()] : "";
		((TextView) convertView.findViewById(R.id.feedback_item_info)).setText(item.isEvaluated() ? "已评价" : state);
		return convertView;
	}
}
