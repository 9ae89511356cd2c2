package com.seldarel.wcloud.login;

import android.os.Bundle;
import android.view.View;

import com.seldarel.wcloud.R;
import com.seldarel.wcloud.ui.ActBase;

/**
 * Hosts BindMobileFragment as the single fragment in login_content.
 */
public class BindMobileActivity extends ActBase {
		
	
	@Override
	public void initBackground() {
		View view = findViewById(R.id.login_content);
		setNewBackgroudColor(view);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_single_fragment);
        
        // commitAllowingStateLoss does not throw if the state has already been saved. After a
        // recreation the restored fragment stays.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
				.add(R.id.login_content, new BindMobileFragment())
				.commitAllowingStateLoss();
        }
        	
		initBackground();
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
