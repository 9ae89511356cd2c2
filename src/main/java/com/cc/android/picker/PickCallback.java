/*
 * Single-method callback that receives the picked File.
 */
package com.cc.android.picker;

import java.io.File;

/**
 * 选取文件的结果回调
 */
public interface PickCallback {

	void onFilePicked(File file);
}
