/*
 * Quick login by mobile number and verification code, plus buttons that switch to password login
 * or push registration and the password-recovery screen. The send button validates the number and
 * starts a VerifyCodeHelper countdown. That countdown reports back through the CountdownListener
 * methods, which lock the button and field and show the time, and submit starts FastLoginTask with
 * the number and code. A FinishReceiver registered on the activity listens for BACK_FINISH_ACTION,
 * which ActLogin sends in onDestroy, and detaches the helper from this fragment.
 */
package com.seldarel.wcloud.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cc.android.util.StringUtils;
import com.seldarel.wcloud.CountdownListener;
import com.seldarel.wcloud.InputValidator;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.VerifyCodeHelper;
import com.seldarel.wcloud.ui.FragBase;

public final class FragFastLogin extends FragBase implements View.OnClickListener, CountdownListener {

    /**
     * Action shared by ActLogin's onDestroy broadcast and this fragment's receiver filter.
     */
    public static String BACK_FINISH_ACTION 
        = "back_finish_fragment";

    /**
     * Created in onCreate; FinishReceiver sets its listener to null once the login activity is
     * gone.
     */
    VerifyCodeHelper verifyHelper;
	
	private Button sendCodeButton;
	private EditText mobileInput;
    
	private BroadcastReceiver finishReceiver = new FinishReceiver(this);

	public void initViews() {
		beginAdjust();
        adjustLayout(findView(R.id.form_root)); 
        adjustLayout(findView(R.id.fast_logon_mobile));
        adjustView(findView(R.id.commone_mobile_text));
		adjustLayout(findView(R.id.mobile_container));
        adjustView(findView(R.id.fast_verify_text));
        adjustLayout(findView(R.id.verify_container));
        adjustView(findView(R.id.submit_button));
	}

    @Override
    public boolean updateCountdown(long time) {
        // While not resumed, the label is left alone and false is returned; for time 59 it reads
        // "59秒".
        if(!isResumed()) {
            return false;
        }
        
		// The countdown replaces the send button's label.
		sendCodeButton.setText(""+time+"秒");
        return true;
    }
    
    @Override
    public void disableResend() {
    	sendCodeButton.setEnabled(false);
        mobileInput.setEnabled(false);
    }
    
    @Override
    public void enableResend() {
        // As on the other code screens, this re-enables the mobile field as well when the
        // countdown ends.
        sendCodeButton.setEnabled(true);
        mobileInput.setEnabled(true);
        sendCodeButton.setText(R.string.send_text);
    }

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		setTitleText("快捷登录");
        setBackListener(null);
        
        sendCodeButton = (Button)findView(R.id.fast_logon_button);
        mobileInput = (EditText)findView(R.id.commone_mobile_text);
        
        findView(R.id.submit_button).setOnClickListener(this);
        findView(R.id.fast_logon_start).setOnClickListener(this);
        findView(R.id.fast_logon_common).setOnClickListener(this);
        findView(R.id.fast_logon_register).setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        
        prepareViews();
        initViews();
        
        // Registered on each onActivityCreated; the receiver unregisters itself after its first
        // broadcast.
        getActivity().registerReceiver(finishReceiver, new IntentFilter(BACK_FINISH_ACTION));
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		verifyHelper = new VerifyCodeHelper(getActivity(), "FragFastLogin", "2", this);
        verifyHelper.attach(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
		return inflater.inflate(R.layout.frag_fast_login, container, false);
    }

	@Override
	public void onClick(View v) {
		// The number is read before the switch, so submit sends the field's current content even
		// if the send button was never used.
		String mobile = mobileInput.getText().toString().replaceAll("\\s", "");
		
	    switch (v.getId()) {
			case R.id.submit_button: {
				TextView verifyText = (TextView)findView(R.id.fast_verify_text);
    			String code = verifyText.getText().toString().replaceAll("\\s", "");
    			if(StringUtils.isEmpty(code)) {
    				showToast("验证码不能为空");
    				return;
    			}
			    
    			new FastLoginTask(this).execute(mobile, code);
    			
		    	break;
			}
			case R.id.fast_logon_button: {  
			    if(!InputValidator.checkMobile(getActivity(), mobile)) {
    				return;
    			}
			    
    			verifyHelper.sendCode(mobile);
			    
			   	break;
			}

			// Asks ActLogin to swap in the password-login fragment through its "start" action.
			case R.id.fast_logon_start: {  
			    getActivity().sendBroadcast(new Intent("start"));
			    break;
			}
			case R.id.fast_logon_register: {  
                pushFragment(new RegisterFragment());
			   	break;
			}
			case R.id.fast_logon_common: {  
			    pushFragment(new ForgetPasswordFragment());
			   	break;
			}
	        default:
	    	break;
	    }

	}
	
	/**
	 * The login screen has closed: the code countdown stops calling this screen, and the
	 * registration on it ends.
	 */
	static class FinishReceiver extends BroadcastReceiver {
		private final FragFastLogin fragment;

		FinishReceiver(FragFastLogin fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			fragment.verifyHelper.attach(null);
			context.unregisterReceiver(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// A running countdown means the field is disabled, so it is refilled with the helper's
		// number and keeps showing the number the code went to; otherwise the label returns to the
		// send text.
		if(verifyHelper.isCounting()) {
			mobileInput.setText(verifyHelper.getMobile());
	    } else {
	    	sendCodeButton.setText(R.string.send_text);
		}
	}
}
