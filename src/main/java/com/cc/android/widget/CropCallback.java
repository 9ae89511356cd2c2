/*
 * Single-method callback that receives the cropped Bitmap.
 */
package com.cc.android.widget;

import android.graphics.Bitmap;

/**
 * ClippedImagePicker 裁剪完成的回调
 */
public interface CropCallback {
	void onImageCropped(Bitmap bitmap);
}
