/*
 * Wraps OkCancelDialog with setters that adapt the two callback interfaces to its own button
 * listeners, and forwards the button-text and show calls to it.
 */
package com.seldarel.wcloud.ui;

import android.content.Context;

import com.seldarel.wcloud.ui.buscard.OkCancelDialog;

/**
 * 确定/取消对话框（OkCancelDialog），按钮回调为 CacheClearListener 与 CancelCallback
 */
public class ConfirmDialog extends OkCancelDialog {

	public ConfirmDialog(Context context) {
		super(context);
	}

	/**
	 * Each call replaces the previous OK listener; the callback is only invoked when the button is
	 * pressed, so a null listener fails then, not here.
	 */
	public void setListener(final CacheClearListener listener) {
		setOnOKClickedListener(new OnOKClickedListener() {
			@Override
			public void onOKClicked() {
				listener.onConfirm();
			}
		});
	}

	/**
	 * Alias of setListener.
	 */
	public void setOkCallback(CacheClearListener listener) {
		setListener(listener);
	}

	public void setCancelCallback(final CancelCallback callback) {
		setOnCancelClickedListener(new OnCancelClickedListener() {
			@Override
			public void onCancelClicked() {
				callback.onCancel();
			}
		});
	}

	public void setOkText(String text) {
		setOkButtonText(text);
	}

	public void setCancelText(String text) {
		setCancelButtonText(text);
	}

	public void showDialog() {
		show();
	}
}
