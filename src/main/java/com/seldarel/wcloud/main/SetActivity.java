package com.seldarel.wcloud.main;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.seldarel.wcloud.R;
import com.seldarel.wcloud.ui.ActBase;
import com.seldarel.wcloud.ui.FragBase;

public class SetActivity extends ActBase {
	
	private FragBase settingsFragment;
	
	/**
	 * The fragment is added only the first time; later calls show the existing one so it is not
	 * added twice.
	 */
	private void showSettingsFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (settingsFragment == null) {
			settingsFragment = new SettingsFragment(this);
			ft.add(R.id.wsh_content_frame, settingsFragment);
		} else {
			ft.show(settingsFragment);
		}
		ft.commit();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_activity_set);
		showSettingsFragment();
	}
}
