/*
 * Lists the user's feedback items and routes taps to the other feedback screens. A
 * FeedbackListAdapter backed by a no-argument FeedbackSource fills the list. A row tap opens
 * FeedbackDetailActivity for that item, and the new button opens NewFeedbackActivity. A
 * FeedbackReceiver for two broadcast actions is registered in onCreate and unregistered in
 * onDestroy, so the two calls must stay paired.
 */
package com.seldarel.wcloud.feedback;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seldarel.wcloud.R;
import com.seldarel.wcloud.ui.ActBase;

public class FeedbackActivity extends ActBase implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	FeedbackListAdapter adapter;
	/**
	 * Built once with this activity, so the same instance is both registered and unregistered.
	 */
	private BroadcastReceiver receiver = new FeedbackReceiver(this);

	@Override
	public void initViews() {
		applyTitleStyle();
		setNewDrawable(findViewById(R.id.btn_new_feedback));
		setNewStyles(findViewById(R.id.lst_feedback));

	}

	@Override
	public void onClick(View v) {
		// The view is not checked because only btn_new_feedback is given this listener.
		startActivity(new Intent(this, NewFeedbackActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_list);
		setTitleText("意见反馈");
		applyStyles();
		initViews();
		bindBackButtons(null);
		adapter = new FeedbackListAdapter(this, new FeedbackSource(), this);
		ListView listView = (ListView) findViewById(R.id.lst_feedback);
		listView.setAdapter(adapter);
		// Loading starts only after the adapter is attached to the list.
		adapter.loadData();
		listView.setOnItemClickListener(this);
		findViewById(R.id.btn_new_feedback).setOnClickListener(this);
		// Actions are matched exactly, so these strings must stay identical to the ones broadcast.
		IntentFilter filter = new IntentFilter(
				"com.seldarel.wcloud.feedbak.NewFeedback");
		filter.addAction("com.seldarel.wcloud.feedbak.Evaluate");
		registerReceiver(receiver, filter);// 注册广播接收器
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This list has no header view, so the click position indexes the adapter directly.
		Feedback item = (Feedback) adapter.itemAt(position);
		FeedbackDetailActivity.start(this, item);
	}
}
