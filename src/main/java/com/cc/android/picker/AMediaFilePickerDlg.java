/*
 * Fragment base that either starts one media action directly or shows a chooser dialog built by a
 * subclass. show adds the fragment to the manager. On attach, a type of "li", "lv", "si" or "sv"
 * (case ignored) starts the image pick, video pick, image capture or video recording. Any other
 * value, null included, shows the dialog with all four actions. Subclasses supply the dialog and
 * the four button ids.
 */
package com.cc.android.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.View;

public abstract class AMediaFilePickerDlg extends MediaFilePicker implements
		DialogInterface.OnCancelListener, View.OnClickListener {

	/**
	 * Pipe-separated set of actions; the dialog keeps only the buttons whose label appears in it.
	 */
	private String type;// li|lv|si|sv

	private Dialog dialog;

	public static final String TAG = AMediaFilePickerDlg.class.getName();

	protected abstract Dialog createDialog();
	
	public void show(FragmentManager manager) {
		manager.beginTransaction().add(this, TAG).commit();
	}

	private void showPicker() {
		// The dialog is built and wired once and reused on later calls.
		if (dialog == null) {
			dialog = createDialog();
			dialog.setOnCancelListener(this);
			int[] ids = { getSiButtonId(), getLiButtonId(), getSvButtonId(),
					getLvButtonId() };
			String[] labels = { "si", "li", "sv", "lv" };

			for (int i = 0; i < ids.length; i++) {
				View btn = dialog.findViewById(ids[i]);
				// Buttons absent from the dialog layout are skipped.
				if (btn != null) {
					if (type.contains(labels[i])) {
						btn.setOnClickListener(this);
					} else {
						btn.setVisibility(View.GONE);
					}
				}
			}
		}
		dialog.show();
	}

	protected abstract int getSiButtonId();
	
	protected abstract int getLiButtonId();
	
	protected abstract int getSvButtonId();
	
	protected abstract int getLvButtonId();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if ("li".equalsIgnoreCase(type)) {
			pickImage();
		} else if ("lv".equalsIgnoreCase(type)) {
			pickVideo();
		} else if ("si".equalsIgnoreCase(type)) {
			captureImage();
		} else if ("sv".equalsIgnoreCase(type)) {
			recordVideo();
		} else {
			type = "li|lv|si|sv";
			showPicker();
		}
	}

	@Override
	public void onCancel(DialogInterface anInterface) {
		getFragmentManager().beginTransaction().remove(this).commit();
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		if (view.getId() == getSiButtonId()) {
			captureImage();
		} else if (view.getId() == getLiButtonId()) {
			pickImage();
		} else if (view.getId() == getSvButtonId()) {
			recordVideo();
		} else if (view.getId() == getLvButtonId()) {
			pickVideo();
		} else {
			// An unrecognised click removes the fragment without starting anything.
			getFragmentManager().beginTransaction().remove(this).commit();
		}
	}

}
