/*
 * Verifies the code sent to the number passed in the "mobile" argument. onCreate reads the number
 * and builds a VerifyCodeHelper attached to this fragment. The helper drives the CountdownListener
 * methods, which show the remaining time on the resend button and switch it on or off. onResume
 * requests a code itself when no countdown is running, and the verify button sends the stripped
 * code through SendCodeTask.
 */
package com.seldarel.wcloud.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cc.android.util.StringUtils;
import com.seldarel.wcloud.CountdownListener;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.VerifyCodeHelper;
import com.seldarel.wcloud.ui.FragBase;

public class BindMobileVerifyFragment extends FragBase implements View.OnClickListener, CountdownListener {
	
	String mobile;
	
	private Button resendButton;
	
	private VerifyCodeHelper verifyHelper;
	
	public void initViews() {
		beginAdjust();
		adjustView(findView(R.id.bind_mobile_verify_text));
		adjustView(findView(R.id.bind_mobile_verify_id));
		adjustView(findView(R.id.resend_verify));
		adjustView(findView(R.id.bind_mobile_verify_button));
	}

    @Override
    public boolean updateCountdown(long time) {
        // While not resumed, the button is left untouched and false is returned; otherwise, for
        // time 42, the label becomes "42秒" and true is returned.
        if(!isResumed()) {
            return false;
        }
            
        resendButton.setText(""+time+"秒");
        return true;
    }
    
    @Override
    public void disableResend() {
    	resendButton.setEnabled(false);
    }
    
    @Override
    public void enableResend() {
        resendButton.setText("重发");
        resendButton.setEnabled(true);
    }
    
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		setTitleRes(R.string.bind_verify);
        setBackListener(null);
        
        findView(R.id.bind_mobile_verify_button).setOnClickListener(this);
        resendButton = (Button)findView(R.id.resend_verify);
        resendButton.setOnClickListener(this);
        
        initViews();
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		// Requires arguments carrying "mobile"; if none were set, getArguments returns null and
		// this line fails.
		mobile = getArguments().getString("mobile");
		
		verifyHelper = new VerifyCodeHelper(getActivity(), "BindMobile", "1", this);
        verifyHelper.attach(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
		return inflater.inflate(R.layout.frag_bind_mobile_verify, container, false);
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
	    switch (id) {
			case R.id.resend_verify: {
			    verifyHelper.resendCode(mobile);
			   	break;
			}
			// The verify button shares the default branch, so any click other than resend submits;
			// an empty code shows a toast and stops there.
			case R.id.bind_mobile_verify_button: 
			default: {
			    TextView verifyText = (TextView)findView(R.id.bind_mobile_verify_id);
    			String code = verifyText.getText().toString().replaceAll("\\s", "");
    			if(StringUtils.isEmpty(code)) {
    				showToast("请输入验证码");
    				return;
    			}
			    
    			new SendCodeTask(this, this.getActivity()).execute(code);
		    	break;
			}
	    }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Request a code automatically unless a countdown is already running
		if(!verifyHelper.isCounting()) {
		    verifyHelper.resendCode(mobile);
		}
	}
}
