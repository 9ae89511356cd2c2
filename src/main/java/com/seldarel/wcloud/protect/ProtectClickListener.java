/*
 * Toggles the activity's switch checkbox, so tapping the icon has the same effect as tapping the
 * switch, including the switch's own change handling.
 */
package com.seldarel.wcloud.protect;

import android.view.View;
import android.widget.CheckBox;

import com.seldarel.wcloud.R;

/**
 * 点保护图标与点开关一样：切换账号保护
 */
class ProtectClickListener implements View.OnClickListener {
	private final AccountProtectActivity activity;

	ProtectClickListener(AccountProtectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		((CheckBox) activity.findViewById(R.id.switch_btn)).toggle();
	}
}
