/*
 * Each bar gets its own listener holding its DataItem; a click shows a toast, so a category named
 * A with value 5 shows "A：5".
 */
package com.seldarel.wcloud.who_am_i;

import android.view.View;

/**
 * 点击柱状图的一项：提示该类别的使用量
 */
public class PackageClickListener implements View.OnClickListener {
	private final WhoAmIActivity activity;
	private final DataItem item;

	public PackageClickListener(WhoAmIActivity activity, DataItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		activity.showToast(item.getCategory().getName() + "：" + item.getValue());
	}
}
