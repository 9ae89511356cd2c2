/*
 * The same source-menu dispatch as for ClippedImagePicker, but for NoCropClippedImagePicker with
 * request codes 32004 and 32005: the camera stores a timestamped file in photoFile first, the
 * album opens any image, and any other id removes the picker.
 */
package com.cc.android.widget;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.seldarel.wcloud.R;

import java.io.File;

/**
 * 选择图片来源：拍照（32004）、相册（32005）或取消
 */
class SourceChoiceListener implements View.OnClickListener {
	private final NoCropClippedImagePicker picker;

	SourceChoiceListener(NoCropClippedImagePicker picker) {
		this.picker = picker;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.picker_camera:
			File dir = picker.getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			// photoFile must be set before the launch so the returning result can find the written
			// photo.
			picker.photoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
			Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picker.photoFile));
			picker.startActivityForResult(capture, 32004);
			break;
		case R.id.picker_album:
			Intent pick = new Intent(Intent.ACTION_PICK);
			pick.setType("image/*");
			picker.startActivityForResult(pick, 32005);
			break;
		default:
			// Cancel or an unknown id detaches the picker; the commit applies asynchronously.
			picker.getFragmentManager().beginTransaction().remove(picker).commit();
		}
	}
}
