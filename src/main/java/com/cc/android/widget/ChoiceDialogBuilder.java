/*
 * Collects a layout resource and id-to-listener pairs; build puts the layout into an untitled
 * dialog pinned to the bottom at full width, and wraps each listener so the dialog dismisses
 * first.
 */
package com.cc.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 底部弹出的选择菜单：setLayout 给出菜单布局，addButton 绑定其中的按钮（点击后菜单关闭）。
 * show() 只显示加入过的按钮；build() 返回对话框，由调用者自己绑定其余按钮。
 */
public class ChoiceDialogBuilder {
	private Context context;
	private int layout;
	/**
	 * Keeps the binding order; adding the same id twice replaces the earlier listener.
	 */
	private Map<Integer, View.OnClickListener> buttons = new LinkedHashMap<Integer, View.OnClickListener>();

	public ChoiceDialogBuilder(Context context) {
		this.context = context;
	}

	public ChoiceDialogBuilder setLayout(int layout) {
		this.layout = layout;
		return this;
	}

	public ChoiceDialogBuilder addButton(int id, View.OnClickListener listener) {
		buttons.put(id, listener);
		return this;
	}

	public ChoiceDialogBuilder addClickListener(int id, View.OnClickListener listener) {
		return addButton(id, listener);
	}

	public Dialog build() {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setLayout must be called before build; otherwise layout is still 0.
		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		for (final Map.Entry<Integer, View.OnClickListener> button : buttons.entrySet()) {
			View view = dialog.findViewById(button.getKey());
			// Ids absent from the layout are skipped without error.
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismissing first means the menu is already closing when the caller's
						// listener runs.
						dialog.dismiss();
						button.getValue().onClick(v);
					}
				});
			}
		}
		return dialog;
	}

	public Dialog show() {
		Dialog dialog = build();
		// Hiding runs on the built window's decor view, so it sees the whole inflated layout
		// before the dialog appears.
		hideOthers(dialog.getWindow().getDecorView());
		dialog.show();
		return dialog;
	}

	private void hideOthers(View view) {
		// A hidden clickable view's children are not visited, so a registered button nested inside
		// an unregistered clickable container disappears with it; non-clickable groups are
		// searched recursively.
		if (view.isClickable() && view.getId() != View.NO_ID && !buttons.containsKey(view.getId())) {
			view.setVisibility(View.GONE);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				hideOthers(group.getChildAt(i));
			}
		}
	}
}
