/*
 * Reads callback, bitmap and previewDialog straight from the picker's fields, delivering the
 * bitmap before dismissing the preview.
 */
package com.cc.android.widget;

import android.view.View;

/**
 * 预览确认：把图片交给回调并关闭预览
 */
class ConfirmClickListener implements View.OnClickListener {
	private final NoCropClippedImagePicker picker;

	ConfirmClickListener(NoCropClippedImagePicker picker) {
		this.picker = picker;
	}

	@Override
	public void onClick(View v) {
		picker.callback.onImagePicked(picker.bitmap);
		picker.previewDialog.dismiss();
	}
}
