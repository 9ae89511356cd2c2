/*
 * Resets a password using a mobile number, a verification code and a new password typed twice. A
 * VerifyCodeHelper built in onCreate sends codes and calls back through CountdownListener. Those
 * callbacks lock the send button and mobile field while a countdown runs and show the time on the
 * button. onActivityCreated must run before any callback or click, since it looks up the button
 * and field those methods use. The reset button checks the code, that both passwords match and
 * InputValidator's password rule, then passes mobile, password, repeated password and code to
 * ResetPasswordTask.
 */
package com.seldarel.wcloud.login;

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

public class ForgetPasswordFragment extends FragBase implements View.OnClickListener, CountdownListener {
	
	private VerifyCodeHelper verifyHelper;
	private Button sendCodeButton;
	private EditText mobileInput;
	
	public void initViews() {
		beginAdjust();
		adjustLayout(findView(R.id.forget_title));
        adjustLayout(findView(R.id.forget_tip));
		adjustView(findView(R.id.forget_mobile));
        adjustView(findView(R.id.forget_verify_text));
        adjustView(findView(R.id.forget_password_text));
        adjustView(findView(R.id.forget_repassword_text));
        
		adjustView(findView(R.id.forget_mobile_text));
		adjustLayout(findView(R.id.forget_mobile_container));
        
		adjustView(findView(R.id.forget_verify_input));
        adjustView(findView(R.id.forget_mobile_send_code));
		adjustLayout(findView(R.id.forget_verify_container));
        
		adjustView(findView(R.id.forget_password));
		adjustLayout(findView(R.id.forget_password_container));
        
		adjustView(findView(R.id.forget_repassword));
		adjustLayout(findView(R.id.forget_repassword_container));
        
        adjustView(findView(R.id.forget_button));
	}

    @Override
    public boolean updateCountdown(long time) {
        // Returns false without changing the label while the fragment is not resumed; for time 30
        // the label becomes "30秒".
        if(!isResumed()) {
            return false;
        }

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
        sendCodeButton.setEnabled(true);
        mobileInput.setEnabled(true);
        sendCodeButton.setText(R.string.send_text);
    }
    
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		setTitleText("找回密码");
        setBackListener(null);
        
		sendCodeButton = (Button)findView(R.id.forget_mobile_send_code);
        mobileInput = (EditText)findView(R.id.forget_mobile_text);
        
        sendCodeButton.setOnClickListener(this);
        findView(R.id.forget_button).setOnClickListener(this);
        
        prepareViews();
        initViews();
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		verifyHelper = new VerifyCodeHelper(getActivity(), "ForgetPasswordFragment", "2", this);
        verifyHelper.attach(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
		return inflater.inflate(R.layout.frag_forget_password, container, false);
    }

	@Override
	public void onClick(View v) {
		// The mobile is read on every click, so the reset request uses whatever the field holds at
		// that moment; the field cannot change during a countdown because it is disabled then.
		String mobile = mobileInput.getText().toString().replaceAll("\\s", "");
		
		 // Only the send button and the reset button get this listener, so the else branch is the
		 // reset.
		 if(v.getId() == R.id.forget_mobile_send_code) {
		 	if(!InputValidator.checkMobile(getActivity(), mobile)) {
				return;
			}
			
			verifyHelper.sendCode(mobile);	
		} else {
			TextView verifyText = (TextView)findView(R.id.forget_verify_input);
			
			String code = verifyText.getText().toString().replaceAll("\\s", "");
			if(StringUtils.isEmpty(code)) {
				showToast("验证码不能为空");
				return;
			}
			
			TextView passwordView = (TextView)findView(R.id.forget_password);
			TextView repasswordView = (TextView)findView(R.id.forget_repassword);
			String Password = passwordView.getText().toString().replaceAll("\\s", "");
			String rePassword = repasswordView.getText().toString().replaceAll("\\s", "");
			
			// The match is checked before the password rule, so two differing entries report the
			// mismatch even if both would fail validation.
			if(!Password.equals(rePassword)) {
				showToast("两次密码输入不一致");
				return;
			}
			
			if(!InputValidator.checkPassword(getActivity(), Password)) {
				return;
			}
			
			new ResetPasswordTask(this).execute(mobile, Password,
				rePassword, code);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// With a countdown running, the field is refilled with the number the helper is counting
		// for; otherwise the button label goes back to the send text.
		if(verifyHelper.isCounting()) {
			mobileInput.setText(verifyHelper.getMobile());
	    } else {
	    	sendCodeButton.setText(R.string.send_text);
		}
	}
	
}
