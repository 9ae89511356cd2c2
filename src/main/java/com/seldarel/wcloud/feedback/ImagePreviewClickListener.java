/*
 * Closes the image preview on a click by dismissing the dialog field of the FeedbackDetailActivity
 * it was built with.
 */
package com.seldarel.wcloud.feedback;

import android.view.View;

/**
 * 点击大图关闭预览
 */
class ImagePreviewClickListener implements View.OnClickListener {
	private final FeedbackDetailActivity activity;

	ImagePreviewClickListener(FeedbackDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
