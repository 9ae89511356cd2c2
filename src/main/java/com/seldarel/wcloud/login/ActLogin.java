/*
 * Hosts the two login screens in one container and switches between them by broadcast. onCreate
 * shows the quick-login fragment and registers a receiver for three actions. The "fast" and
 * "start" actions swap the visible fragment through showFragment, and the Login action hands off
 * to IntentRouter and closes the activity. On destroy it resets the router, drops the receiver and
 * broadcasts BACK_FINISH_ACTION so the quick-login fragment can detach from its code countdown.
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
import com.seldarel.wcloud.ui.ActBase;
import com.seldarel.wcloud.ui.FragBase;

public final class ActLogin extends ActBase {

	/**
	 * Both fragments are built once and kept for the activity's life, so switching between them
	 * reuses the same instances and their state rather than creating new ones.
	 */
	FragFastLogin fastLoginFragment = new FragFastLogin();
	FragLoginStart loginStartFragment = new FragLoginStart();

	private BroadcastReceiver receiver = new LoginReceiver(this);

	/**
	 * Only fragments already added are hidden; a fragment not yet added has no view in the
	 * container to hide.
	 */
	private void hideFragment(FragmentTransaction ft, Fragment fragment) {
		if(fragment != null && fragment.isAdded()) {
			ft.hide(fragment);
		}
	}

	private void showFragment(FragBase fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		hideFragment(ft, fastLoginFragment);
		hideFragment(ft, loginStartFragment);
		
		// An added fragment is only unhidden. A new one is added into login_content and recorded
		// as the current fragment, so re-showing an added fragment leaves the current-fragment
		// record unchanged.
		if(fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.add(R.id.login_content, fragment);
	        FragBase.setCurrentFragment(fragment);
		}

		ft.commitAllowingStateLoss();
	}
	
	@Override
	public void initBackground() {
		setNewDrawable(findViewById(R.id.login_content));
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_single_fragment);
        
        showFragment(fastLoginFragment);
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.seldarel.wcloud.action.Login");
        
        intentFilter.addAction("fast");
        intentFilter.addAction("start");
        
        registerReceiver(receiver, intentFilter);
        initBackground();
    }
	
    /**
     * "fast"/"start" switch between quick and password login; Login opens the page waiting for the
     * login, then closes this one.
     */
    static class LoginReceiver extends BroadcastReceiver {
        private final ActLogin activity;

        LoginReceiver(ActLogin activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("fast".equals(intent.getAction())) {
                activity.showFragment(activity.fastLoginFragment);
            } else if ("start".equals(intent.getAction())) {
                activity.showFragment(activity.loginStartFragment);
            } else {
                // Only the Login action lands here, as the filter registers just three actions.
                IntentRouter.resume(activity);
                activity.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	IntentRouter.reset();
    	unregisterReceiver(receiver);
    	sendBroadcast(new Intent(FragFastLogin.BACK_FINISH_ACTION));
    }
}
