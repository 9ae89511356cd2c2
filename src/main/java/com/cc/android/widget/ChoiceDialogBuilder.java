package com.cc.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 底部弹出的选择框：布局里加了监听的按钮点击后关闭选择框再回调
 */
public class ChoiceDialogBuilder {
	private final Dialog dialog;

	public ChoiceDialogBuilder(Context context) {
		this.dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public ChoiceDialogBuilder setLayout(int layoutRes) {
		dialog.setContentView(layoutRes);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ChoiceDialogBuilder addClickListener(int viewId, final View.OnClickListener listener) {
		dialog.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onClick(v);
			}
		});
		return this;
	}

	public Dialog show() {
		dialog.show();
		return dialog;
	}
}
