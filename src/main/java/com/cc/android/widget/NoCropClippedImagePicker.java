/*
 * A view-less fragment that gets an image, decodes it at a size based on the screen width, and
 * shows it in a full-screen preview dialog with retake and confirm buttons. addTo attaches it, and
 * onAttach shows a three-button source dialog. In onActivityResult, request 32004 decodes the file
 * held in photoFile and 32005 decodes the uri in the returned intent. Both go through decodeImage.
 * decodeImage stores the bitmap, opens the preview or shows an error, and removes the fragment in
 * either case. A result other than OK deletes photoFile and removes the fragment.
 */
package com.cc.android.widget;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.cc.android.util.BitmapUtils;
import com.cc.android.util.StringUtils;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.ui.FragBase;
import com.seldarel.wcloud.ui.PreviewDialog;

import java.io.File;

public class NoCropClippedImagePicker extends FragBase {

	public final static String TAG = NoCropClippedImagePicker.class.getName();

	File photoFile;

	ImageCallback callback;

	Bitmap bitmap;

	PreviewDialog previewDialog;

	/**
	 * Requires bitmap to be set first, because the image view shows it directly.
	 */
	private void showPreviewDialog() {
		previewDialog = new PreviewDialog(getActivity(), R.style.imageDialog);
		previewDialog.setContentView(R.layout.layout_face_camera);
		previewDialog.initWindow();

		// Both dimensions are forced to MATCH_PARENT so the preview covers the whole screen.
		WindowManager.LayoutParams params = previewDialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		previewDialog.getWindow().setAttributes(params);

		ImageView imageView = (ImageView) previewDialog
				.findViewById(R.id.douban_picker_imageview);
		imageView.setImageBitmap(bitmap);

		Button retakeBtn = (Button) previewDialog
				.findViewById(R.id.douban_picker_btn_retake);

		Button confirmBtn = (Button) previewDialog
				.findViewById(R.id.douban_picker_btn_confirm);

		// Each button listener is given this fragment.
		retakeBtn.setOnClickListener(new RetakeClickListener(this));

		confirmBtn.setOnClickListener(new ConfirmClickListener(this));

		previewDialog.show();

	}

	private void showChoiceDialog() {
		// One listener serves all three buttons of the source dialog.
		SourceChoiceListener l = new SourceChoiceListener(this);
		new ChoiceDialogBuilder(getActivity()).setLayout(R.layout.picker_choice_dialog)

		.addClickListener(R.id.picker_camera, l).addClickListener(R.id.picker_album, l)
				.addClickListener(R.id.pick_before_cancel, l).show();
	}

	public void addTo(FragmentManager fm) {
		fm.beginTransaction().add(this, TAG).commit();
	}

	public void setCallback(ImageCallback callback) {
		this.callback = callback;
	}

	/**
	 * An empty imgPath means the file path is read from the MediaStore DATA column of the uri. A
	 * query without a cursor, a row or the column leaves the path empty, so the decode fails.
	 */
	public void decodeImage(String imgPath, Uri uri) {
		// Without a path, look up the file behind the content uri
		if (StringUtils.isEmpty(imgPath)) {
			// Asks only for the DATA column, which holds a file path on the device.
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = getActivity().getContentResolver().query(uri, projection,
					null, null, null);
			if (cursor != null) {
				int column = cursor.getColumnIndex(projection[0]);
				if (column >= 0 && cursor.moveToFirst()) {
					imgPath = cursor.getString(column);
				}
				// The cursor is closed whether or not a row was found.
				cursor.close();
			}
		}

		// Clearing first means a failed decode leaves null, which leads to the error branch.
		bitmap = null;

		DisplayMetrics dm = getResources().getDisplayMetrics();

		// Passes the screen width as both size arguments, e.g. 1080 and 1080 on a screen 1080
		// pixels wide.
		bitmap = BitmapUtils.decodeFile(imgPath, dm.widthPixels, dm.widthPixels);

		if (bitmap != null) {
			showPreviewDialog();
		} else {
			showMessage("获取图片失败");
		}

		// The fragment removes itself whether decoding worked or not. The preview is a separate
		// dialog window, so it stays on screen.
		getFragmentManager().beginTransaction().remove(this).commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancel at either step deletes any pending photo file and removes the fragment.
		if (resultCode != Activity.RESULT_OK) {
			if (photoFile != null) {
				photoFile.delete();
				photoFile = null;
			}
			getFragmentManager().beginTransaction().remove(this).commit();
			return;
		}

		switch (requestCode) {
		case 32004:
			// The path is already known here, so decodeImage skips the content lookup.
			decodeImage(photoFile.getPath(), Uri.fromFile(photoFile));
			break;

		case 32005:
			// An empty path makes decodeImage look up the file path behind the returned uri.
			decodeImage("", data.getData());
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
		Log.d(NoCropClippedImagePicker.class.getName(), "Has been destroy!");
	}

}
