/*
 * A title-less dialog that shows the dlg_loading layout. create() configures and shows it at once,
 * and the caller keeps the returned instance to dismiss it.
 */
package com.seldarel.wcloud;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

/**
 * 加载中提示框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		// The no-title feature must be requested before setContentView, because window features
		// cannot change once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dlg_loading);
	}

	/**
	 * 创建并显示
	 */
	public static LoadingDialog create(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		LoadingDialog dialog = new LoadingDialog(context);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
