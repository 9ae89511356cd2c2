/*
 * Builds a dropdown popup of text items in code and reports the tapped item's index to a Handler
 * as the message's what value. The index travels in each TextView's tag, so the order of ITEMS
 * must match the ITEM_* constants.
 */
package com.seldarel.wcloud.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 首页"更多"菜单：选中第 i 项时向 listener 发送消息 what = i（ITEM_*）
 */
public class HomeMenuPopup implements View.OnClickListener {
	public static final int ITEM_HELP = 0;
	public static final int ITEM_ABOUT = 1;
	/**
	 * Index 0 lines up with ITEM_HELP and index 1 with ITEM_ABOUT.
	 */
	private static final String[] ITEMS = { "帮助", "关于我们" };

	public Handler listener;

	private final PopupWindow window;

	public HomeMenuPopup(Activity activity) {
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.parseColor("#424242"));
		// 12 dp in pixels; at density 2.0 it is 24 px, giving 48 px left and right and 24 px top
		// and bottom on each item.
		int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
		for (int i = 0; i < ITEMS.length; i++) {
			TextView item = new TextView(activity);
			item.setText(ITEMS[i]);
			item.setTextColor(Color.WHITE);
			item.setTextSize(16);
			item.setPadding(padding * 2, padding, padding * 2, padding);
			item.setTag(i);
			item.setOnClickListener(this);
			content.addView(item);
		}
		// The last argument makes the popup focusable; together with the transparent background
		// drawable and outside touch, a tap outside the menu dismisses it.
		window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
	}

	public void show(View anchor) {
		window.showAsDropDown(anchor, 0, 0, Gravity.RIGHT);
	}

	@Override
	public void onClick(View v) {
		// The menu closes before the message is sent; with no listener set, a tap only closes it.
		window.dismiss();
		if (listener != null) {
			// The tag was set as an int in the constructor, so it unboxes to the item index.
			listener.sendEmptyMessage((Integer) v.getTag());
		}
	}
}
