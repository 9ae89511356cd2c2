package com.seldarel.wcloud.main;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.seldarel.wcloud.R;
import com.seldarel.wcloud.ui.ActBase;
import com.seldarel.wcloud.ui.FragBase;

public class SetActivity extends ActBase {
	
	private FragBase settingsFragment;
	
	/**
	 * The fragment is added only the first time; later calls, and a recreated screen (the fragment
	 * manager restores the fragment), show the existing one, with this screen for its back button, so it
	 * is not added twice.
	 */
	private void showSettingsFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (settingsFragment == null) {
			settingsFragment = new SettingsFragment(this);
			ft.add(R.id.wsh_content_frame, settingsFragment);
		} else {
			((SettingsFragment) settingsFragment).activity = this;
			ft.show(settingsFragment);
		}
		ft.commit();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_activity_set);
		settingsFragment = (FragBase) getSupportFragmentManager().findFragmentById(R.id.wsh_content_frame);
		showSettingsFragment();
	}
}
