/*
 * A view-less fragment that gets an image, crops it to a square bitmap, and hands it to a
 * CropCallback. addTo attaches it, and onAttach then shows a three-button choice dialog. Results
 * come back through onActivityResult. Request 32001 crops the file held in photoFile, and 32002
 * crops the uri in the returned intent. Both start the crop under 32003, whose bitmap goes to the
 * callback. A cancelled or failed result deletes photoFile, and the fragment removes itself both
 * then and after the crop.
 */
package com.cc.android.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.seldarel.wcloud.R;
import com.seldarel.wcloud.ui.FragBase;

import java.io.File;

public class ClippedImagePicker extends FragBase {

	public final static String TAG = ClippedImagePicker.class.getName();

	private CropCallback callback;

	File photoFile;

	/**
	 * Asks for a 1:1 crop at the given output size. Setting return-data makes the crop activity
	 * put the bitmap in the "data" extra, which the 32003 branch reads.
	 */
	public static Intent createCropIntent(Uri uri, int width, int height) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("return-data", true);

		return intent;
	}

	private void showChoiceDialog() {
		// A single listener serves all three buttons of the dialog.
		PickerClickListener l = new PickerClickListener(this);
		new ChoiceDialogBuilder(getActivity()).setLayout(R.layout.picker_choice_dialog)
				.addClickListener(R.id.picker_camera, l).addClickListener(R.id.picker_album, l)
				.addClickListener(R.id.pick_before_cancel, l).show();
	}

	public void addTo(FragmentManager fm) {
		fm.beginTransaction().add(this, TAG).commit();
	}

	public void setCallback(CropCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result other than OK, at any step, deletes the pending photo file if one exists and
		// removes the fragment, so it does not stay attached.
		if (resultCode != Activity.RESULT_OK) {
			if (photoFile != null) {
				photoFile.delete();
				photoFile = null;
			}
			getFragmentManager().beginTransaction().remove(this).commit();
			return;
		}

		switch (requestCode) {
		case 32001:
			startActivityForResult(createCropIntent(Uri.fromFile(photoFile),
					200, 200), 32003);
			break;

		case 32002:
			startActivityForResult(createCropIntent(data.getData(), 200, 200),
					32003);
			break;

		case 32003:
			try {
				// A missing bitmap and a thrown exception each show a different message, and in
				// both cases the callback is not called.
				Bitmap bitmap = data.getParcelableExtra("data");
				if (bitmap != null) {
					if (callback != null) {
						callback.onImageCropped(bitmap);
					}
				} else {
					showMessage("获取图片失败");
				}
			} catch (Exception e) {
				showMessage("裁剪图片失败");
			}

			// The fragment is removed after the crop whatever the outcome.
			getFragmentManager().beginTransaction().remove(this).commit();
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		showChoiceDialog();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(ClippedImagePicker.class.getName(), "Has been destroy!");
	}

}
