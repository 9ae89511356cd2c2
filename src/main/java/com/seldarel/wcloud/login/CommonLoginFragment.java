/*
 * Takes a mobile number and password and starts PasswordLoginTask once both are non-empty after
 * whitespace is removed. Each time the fragment resumes, it broadcasts the WillLogout action.
 */
package com.seldarel.wcloud.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cc.android.util.StringUtils;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.ui.FragBase;

public class CommonLoginFragment extends FragBase implements View.OnClickListener {
	
	public void initViews() {
		beginAdjust();
		adjustLayout(findView(R.id.commone_mobile_container));
        adjustView(findView(R.id.commone_mobile_text));
		adjustLayout(findView(R.id.commone_password_container));
        adjustView(findView(R.id.commone_password_text));
		adjustLayout(findView(R.id.commone_login_button_container));
        adjustView(findView(R.id.commone_login_button));
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		setTitleText("普通登录");
        setBackListener(null);
		
        findView(R.id.commone_login_button).setOnClickListener(this);
        
        initViews();
	}
        
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
		return inflater.inflate(R.layout.frag_commone_login, container, false);
    }

	/**
	 * Only the login button gets this listener, so the clicked view is not checked.
	 */
	@Override
	public void onClick(View v) {
		EditText mobileText = (EditText)findView(R.id.commone_mobile_text);
		EditText passwordText = (EditText)findView(R.id.commone_password_text);
		
		String mobile = mobileText.getText().toString().replaceAll("\\s", "");
		// Whitespace is stripped from the password too, so " ab c " is sent as "abc".
		String password = passwordText.getText().toString().replaceAll("\\s", "");

		// Checks run in order and stop at the first failure: an empty mobile shows its toast even
		// when the password is also empty.
		if(StringUtils.isEmpty(mobile)) {
			showToast("用户名不能为空");
		} else if (StringUtils.isEmpty(password)) {
			showToast("密码不能为空");
		}  else {
			new PasswordLoginTask(this).execute(mobile, password);
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, including when returning to this screen from another one.
        getActivity().sendBroadcast(new Intent("com.seldarel.wcloud.action.WillLogout"));
    }
	
}
