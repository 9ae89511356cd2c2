/*
 * Shows a list dialog of fixed areas and writes the picked entry onto the area button found
 * through the LoginStartFragment.
 */
package com.seldarel.wcloud.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.seldarel.wcloud.R;

/**
 * 密码登录页的号码归属地选择：选中的地区显示在地区按钮上
 */
public class AreaDialog implements DialogInterface.OnClickListener {
	/**
	 * The tapped row index from the dialog indexes this array directly, so the order here is the
	 * order shown.
	 */
	static final String[] AREAS = { "上海", "北京", "江苏", "浙江", "广东", "其他地区" };

	private final Activity activity;
	private final LoginStartFragment fragment;

	public AreaDialog(Activity activity, LoginStartFragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
	}

	public void show() {
		// Cancel has no listener and only closes the dialog; only list taps reach onClick.
		new AlertDialog.Builder(activity).setTitle("选择号码归属地").setItems(AREAS, this).setNegativeButton("取消", null).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		((TextView) fragment.findPageView(R.id.lgi_button_areaselect)).setText(AREAS[which]);
	}
}
