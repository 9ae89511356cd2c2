/*
 * Launches the camera or the gallery with request codes 101 and 102; captureImage also records the
 * target file in the file field, so the photo can be read from there once the capture returns.
 */
package com.cc.android.picker;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import java.io.File;

/**
 * 无界面的 Fragment：拍照（101）、从相册选图（102），结果在 onActivityResult 中处理
 */
public class Picker extends Fragment {

	/** 拍照时照片保存到的文件 */
	protected File file;

	public void captureImage() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The mkdirs result is ignored; it returns false when the directory already exists.
		dir.mkdirs();
		// The millisecond timestamp keeps names distinct between successive captures.
		file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, 101);
	}

	public void pickImage() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, 102);
	}

	public void showMessage(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}
}
