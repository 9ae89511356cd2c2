/*
 * Single-method callback that receives the confirmed Bitmap.
 */
package com.cc.android.widget;

import android.graphics.Bitmap;

/**
 * NoCropClippedImagePicker 选好（预览确认）图片后的回调
 */
public interface ImageCallback {
	void onImagePicked(Bitmap bitmap);
}
