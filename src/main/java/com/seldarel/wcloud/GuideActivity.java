/*
 * Shows a full-screen welcome built in code, with a single start button. Tapping it records that
 * the guide has been seen and then opens the tab host. The flag is written through
 * SharePreferenceUtil before navigating, so the next launch reads isFirstIn() as false.
 */
package com.seldarel.wcloud;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldarel.wcloud.cache.SharePreferenceUtil;
import com.seldarel.wcloud.ui.tabhost.TabHostFragmentActivity;
import com.seldarel.wcloud.ui.utils.IntentUtils;

/**
 * 引导页: shown once on the first launch; its button clears the flag and opens the tab host.
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is built without XML: a centered vertical column on a red background that
		// holds the welcome text and the start button.
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setBackgroundColor(Color.rgb(230, 0, 18));
		TextView text = new TextView(this);
		text.setText("欢迎使用" + getString(R.string.app_name));
		text.setTextColor(Color.WHITE);
		text.setTextSize(24);
		root.addView(text);
		Button start = new Button(this);
		start.setId(R.id.guide_start);
		start.setText("立即体验");
		start.setOnClickListener(this);
		root.addView(start);
		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		// The flag is committed before leaving, and finish() then drops the guide from the back
		// stack so Back cannot return to it.
		new SharePreferenceUtil(this).setFirstIn(false);
		IntentUtils.to(this, TabHostFragmentActivity.class);
		finish();
	}
}
