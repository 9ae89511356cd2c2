/*
 * Dialog with a theme chosen by the caller, whose initWindow centres the window and removes the
 * decor view's padding.
 */
package com.seldarel.wcloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

/**
 * 全屏预览对话框（图片预览、评价、引导图）
 */
public class PreviewDialog extends Dialog {

	public PreviewDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 窗口居中、无边距，调用者随后把宽高设为 MATCH_PARENT
	 */
	public void initWindow() {
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		// Without this padding reset, content set to MATCH_PARENT would stop short of the window
		// edges.
		window.getDecorView().setPadding(0, 0, 0, 0);
	}
}
