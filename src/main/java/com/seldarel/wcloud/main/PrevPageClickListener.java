/*
 * Ends the guide from a button by selecting the dialog's last page, which takes the same path as
 * swiping to the end.
 */
package com.seldarel.wcloud.main;

import android.view.View;

/**
 * 最后一张引导图上的按钮：结束引导（同滑到最后的空白页）
 */
public class PrevPageClickListener implements View.OnClickListener {
	private final GuideMapDialog dialog;

	public PrevPageClickListener(GuideMapDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.onPageSelected(dialog.pages.length - 1);
	}
}
