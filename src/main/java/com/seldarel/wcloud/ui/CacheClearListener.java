/*
 * Callback that ConfirmDialog runs when its OK button is pressed.
 */
package com.seldarel.wcloud.ui;

/**
 * 确认框的"确定"
 */
public interface CacheClearListener {
	void onConfirm();
}
