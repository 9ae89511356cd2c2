/*
 * Closes the image preview on NewFeedbackActivity by dismissing its dialog field whenever the
 * enlarged image is clicked.
 */
package com.seldarel.wcloud.feedback;

import android.view.View;

/**
 * 点击大图关闭预览
 */
class PreviewClickListener implements View.OnClickListener {
	private final NewFeedbackActivity activity;

	PreviewClickListener(NewFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
