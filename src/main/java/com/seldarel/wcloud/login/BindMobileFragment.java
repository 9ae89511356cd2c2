/*
 * Collects a mobile number for binding, then either moves on to code verification or skips back to
 * login. submitMobile strips whitespace, writes the cleaned number back into the field and checks
 * it with InputValidator. It then pushes BindMobileVerifyFragment with the number under the
 * "mobile" argument key, which that fragment reads in onCreate. The skip link resets IntentRouter,
 * broadcasts the Login action and finishes the activity.
 */
package com.seldarel.wcloud.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldarel.wcloud.InputValidator;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.main.IntentRouter;
import com.seldarel.wcloud.ui.FragBase;

public class BindMobileFragment extends FragBase implements View.OnClickListener {
	
	public void initViews() {
		beginAdjust();
        adjustView(findView(R.id.bind_skip_help_text));
		adjustView(findView(R.id.bind_mobile));
		adjustLayout(findView(R.id.bind_mobile_container));
        adjustView(findView(R.id.bind_mobile_id));
		adjustLayout(findView(R.id.bind_button_container));
		adjustView(findView(R.id.bind_button));
	}

	private void submitMobile() {
		TextView mobileText = (TextView)findView(R.id.bind_mobile_id);
		// All whitespace is removed, so "138 0000 0000" becomes "13800000000", and the field shows
		// the cleaned value even if validation then fails.
		String mobile = mobileText.getText().toString().replaceAll("\\s", "");
		mobileText.setText(mobile);
		
		if(!InputValidator.checkBindMobile(getActivity(), mobile)) {
			return;
		}
		
		Bundle bundle = new Bundle();
		bundle.putString("mobile", mobile);
		Fragment fragment = new BindMobileVerifyFragment();
		fragment.setArguments(bundle);
		pushFragment(fragment);
	}

	private void finishToLogin() {
		IntentRouter.reset();
		
		// ActLogin's receiver, if registered, reacts to this action by resuming IntentRouter and
		// finishing itself.
		Intent loginIntent = new Intent("com.seldarel.wcloud.action.Login");
		this.getActivity().sendBroadcast(loginIntent);
		getActivity().finish();
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		setTitleRes(R.string.bind_mobile);
        setBackListener(null);
        
		findView(R.id.bind_button).setOnClickListener(this);
		findView(R.id.bind_skip_help_text).setOnClickListener(this);
                
        initViews();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
		return inflater.inflate(R.layout.frag_bind_mobile, container, false);
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
	    switch (id) {
			case R.id.bind_button: {  
			    submitMobile();
			   	break;
			}
			case R.id.bind_skip_help_text: {  
			    finishToLogin();
			    break;
			}
	    	default:
			break;
	    }
	}
}
