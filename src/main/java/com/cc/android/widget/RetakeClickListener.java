/*
 * Closes the preview and re-adds the picker to the activity's fragment manager, so the source
 * choice starts again.
 */
package com.cc.android.widget;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 预览重拍：关闭预览，重新打开拍照/相册选择
 */
class RetakeClickListener implements View.OnClickListener {
	private final NoCropClippedImagePicker picker;
	private final FragmentActivity activity;

	RetakeClickListener(NoCropClippedImagePicker picker) {
		this.picker = picker;
		// Caching the activity keeps it usable after the picker is detached, when getActivity
		// would return null.
		this.activity = picker.getActivity();
	}

	@Override
	public void onClick(View v) {
		picker.previewDialog.dismiss();
		picker.addTo(activity.getSupportFragmentManager());
	}
}
