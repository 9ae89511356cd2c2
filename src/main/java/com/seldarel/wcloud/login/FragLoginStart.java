/*
 * Password login screen with buttons for registration, password recovery, help and returning to
 * quick login. submitLogin reads the mobile and password as typed, warns when the number does not
 * fit the pattern, shows the progress indicator and starts LoginStartTask. showDefaultState is the
 * counterpart that hides the indicator again. The checkbox switches the password field's input
 * type between the password and visible-password variants.
 */
package com.seldarel.wcloud.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seldarel.wcloud.R;
import com.seldarel.wcloud.ui.FragBase;

import java.util.regex.Pattern;

public class FragLoginStart extends FragBase implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Final and package-visible; it only hides the progress indicator and leaves the inputs as
	 * they are.
	 */
	final void showDefaultState() {
		setProgressVisibility(View.INVISIBLE);
	}

	public void submitLogin() {
		EditText mobileText = (EditText)findView(R.id.commone_mobile_text);
		// Unlike the other login screens, this input is not stripped of whitespace, so "130 1234
		// 5678" fails the pattern and is sent with its spaces.
		String mobile = mobileText.getText().toString();

		// Only warns; the login request is still sent
		Pattern p = Pattern.compile("^1(3[0-2]|5[56]|8[56])\\d{8}$");
		if (!p.matcher(mobile).matches()) {
			Toast.makeText(this.getActivity(), "请输入联通手机号码！", Toast.LENGTH_SHORT).show();
		}

		EditText passwordText = (EditText)findView(R.id.commone_password_text);
		String password = passwordText.getText().toString();

		// The progress indicator is made visible before the request starts. showDefaultState sets
		// it back to invisible.
		setProgressVisibility(View.VISIBLE);
        new LoginStartTask(this).execute(mobile, password);
	}

	public void initViews() {
		beginAdjust();
		adjustLayout(findView(R.id.common_login_mobile));
        adjustView(findView(R.id.commone_mobile_text));
        adjustView(findView(R.id.commone_password_text));
        adjustLayout(findView(R.id.commone_extra_container));
        adjustLayout(findView(R.id.commone_show_password_container));
        adjustView(findView(R.id.start_register_button));
        adjustView(findView(R.id.start_forget_password_button));
        adjustView(findView(R.id.start_login_button));
        adjustView(findView(R.id.commone_login_button));
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		setTitleText("登录账号");
        setBackListener(null);

		findView(R.id.start_login_button).setOnClickListener(this);
		
		findView(R.id.start_register_button).setOnClickListener(this);
		findView(R.id.start_forget_password_button).setOnClickListener(this);

		findView(R.id.commone_login_button).setOnClickListener(this);
        findView(R.id.help_text).setOnClickListener(this);
        CheckBox passwordBox = (CheckBox)findView(R.id.commone_show_password_button);
        passwordBox.setOnCheckedChangeListener(this);
        
        prepareViews();
        initViews();
	}

    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
		return inflater.inflate(R.layout.frag_login_start, container, false);
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        TextView passwordText = (TextView)findView(R.id.commone_password_text);
		if (isChecked) {
			passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
	}

	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
			case R.id.start_forget_password_button: {  
				// Each tap pushes a new instance, and with it a new VerifyCodeHelper from that
				// fragment's onCreate.
				pushFragment(new ForgetPasswordFragment());
                break;
			}
			case R.id.start_register_button: {  
			    pushFragment(new RegisterFragment());
                break;
			}
            case R.id.help_text: {  
				new HelpDialog(getActivity(), this).show();
                break;
			}
	        // Sends "fast" so ActLogin brings back the quick-login fragment instead of pushing a
	        // new screen.
	        case R.id.start_login_button: {  
                getActivity().sendBroadcast(new Intent("fast"));
                break;
			}
			case R.id.commone_login_button: {  
				submitLogin();
			   	break;
			}
	        default:
	    	break;
	    }
	}
}
