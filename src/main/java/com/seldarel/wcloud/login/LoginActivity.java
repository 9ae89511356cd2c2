/*
 * Hosts the two login pages in one container and switches between them by broadcast: "fast" shows
 * the quick page, "start" the password page, and the login action closes the activity. Both
 * fragments are created with the activity. In onCreate they are replaced by any restored instances
 * found under their class-name tags, then the quick page is shown. The receiver is registered in
 * onCreate and unregistered in onDestroy, which also resets IntentRouter.
 */
package com.seldarel.wcloud.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.seldarel.wcloud.R;
import com.seldarel.wcloud.main.IntentRouter;
import com.seldarel.wcloud.ui.BaseActivity;
import com.seldarel.wcloud.ui.BaseFragment;

public class LoginActivity extends BaseActivity {
	FastLoginFragment fastLoginFragment = new FastLoginFragment();
	LoginStartFragment loginStartFragment = new LoginStartFragment();
	private BroadcastReceiver loginReceiver;
	
	public LoginActivity() {
		this.loginReceiver = new LoginReceiver(this);
	}

	private void hideFragment(FragmentTransaction transaction, Fragment fragment) {
		// Only added fragments are hidden; one not yet added has nothing on screen to hide.
		if ((fragment != null) && (fragment.isAdded())) {
			transaction.hide(fragment);
		}
	}

	private void showFragment(BaseFragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		hideFragment(transaction, this.fastLoginFragment);
		hideFragment(transaction, this.loginStartFragment);
		// An added page is just shown again. A first visit adds it under its class name, the tag
		// onCreate looks up after recreation, and only this add marks it as the current fragment.
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(R.id.lgi_layout_container, fragment, fragment.getClass().getName());
			BaseFragment.setCurrentFragment(fragment);
		}
		// State loss is allowed because the receiver stays registered until onDestroy, so a switch
		// can arrive after state has been saved.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void applyStyles() {
		setNewDrawable(findViewById(R.id.lgi_layout_container));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_act_login);
		
		// After a recreation the restored pages take the place of the new ones.
		Fragment restored = getSupportFragmentManager().findFragmentByTag(FastLoginFragment.class.getName());
		if (restored != null) {
			this.fastLoginFragment = (FastLoginFragment) restored;
		}
		restored = getSupportFragmentManager().findFragmentByTag(LoginStartFragment.class.getName());
		if (restored != null) {
			this.loginStartFragment = (LoginStartFragment) restored;
		}
		// The quick page is always shown first, whether restored or new.
		showFragment(this.fastLoginFragment);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.seldarel.wcloud.action.Login");
		filter.addAction("fast");
		filter.addAction("start");
		registerReceiver(this.loginReceiver, filter);

		applyStyles();
	}

	/**
	 * "fast"/"start" switch between quick and password login; Login closes the page.
	 */
	static class LoginReceiver extends BroadcastReceiver {
		private final LoginActivity activity;

		LoginReceiver(LoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("fast".equals(intent.getAction())) {
				activity.showFragment(activity.fastLoginFragment);
			} else if ("start".equals(intent.getAction())) {
				activity.showFragment(activity.loginStartFragment);
			} else {
				// Any other action closes the activity; with this filter, that can only be the
				// login action.
				activity.finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		IntentRouter.reset();
		unregisterReceiver(this.loginReceiver);
	}
}
