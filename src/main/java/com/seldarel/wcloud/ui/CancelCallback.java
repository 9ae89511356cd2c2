/*
 * Callback that ConfirmDialog runs when its Cancel button is pressed.
 */
package com.seldarel.wcloud.ui;

/**
 * 确认框的"取消"
 */
public interface CancelCallback {
	void onCancel();
}
