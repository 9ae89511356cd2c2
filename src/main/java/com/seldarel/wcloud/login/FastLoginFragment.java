/*
 * Quick-login page: the user enters an account, requests a one-time code, then sends account and
 * code to FastLoginTask. The VerifyCodeHelper is built in onCreate, before any view exists. Its
 * countdown callbacks drive codeButton and accountEdit, which onActivityCreated assigns. onResume
 * either puts back the account of a running countdown or resets the button label. The other
 * buttons open the register or forget-password pages, or broadcast "start" so LoginActivity shows
 * password login.
 */
package com.seldarel.wcloud.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cc.android.util.StringUtils;
import com.seldarel.wcloud.InputValidator;
import com.seldarel.wcloud.CountdownListener;
import com.seldarel.wcloud.VerifyCodeHelper;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.ui.BaseFragment;

/**
 * Quick login with an account and a one-time code. As a CountdownListener, it lets the
 * VerifyCodeHelper drive the code button's countdown text and the locking of the inputs.
 */
public class FastLoginFragment extends BaseFragment implements View.OnClickListener, CountdownListener {
	private EditText accountEdit;
	private Button codeButton;
	
	private VerifyCodeHelper verifyHelper;

	public void setupViews() {
		applyHeaderStyle();
		
		applyBackgroundStyle(findPageView(R.id.lgi_layout_content));
		applyBackgroundStyle(findPageView(R.id.lgi_layout_account));
		applyViewStyles(findPageView(R.id.lgi_edit_account));
		applyBackgroundStyle(findPageView(R.id.lgi_layout_code));
		applyViewStyles(findPageView(R.id.lgi_edit_code));
		applyBackgroundStyle(findPageView(R.id.lgi_layout_links));
		applyViewStyles(findPageView(R.id.lgi_button_login));
	}

	@Override
	public boolean updateCountdown(long second) {
		// While the fragment is not resumed, no view is touched and false is returned; otherwise
		// the tick is shown and true returned, e.g. a tick of 45 reads 45秒.
		if (!isResumed()) {
			return false;
		}
		
		codeButton.setText(second + "秒");
		return true;
	}

	@Override
	public void disableResend() {
		codeButton.setEnabled(false);
		// The account field is locked along with the button, so the number a code went to cannot
		// be edited during the countdown; enableResend unlocks both.
		accountEdit.setEnabled(false);
	}

	@Override
	public void enableResend() {
		codeButton.setEnabled(true);
		accountEdit.setEnabled(true);
		codeButton.setText(R.string.lgi_cloudtag_getrandomcode);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setPageTitle("快捷登录");
		setBarClickListener(null);
		codeButton = (Button) findPageView(R.id.lgi_button_code);
		accountEdit = (EditText) findPageView(R.id.lgi_edit_account);
		findPageView(R.id.lgi_button_login).setOnClickListener(this);
		findPageView(R.id.lgi_button_more_login).setOnClickListener(this);
		findPageView(R.id.lgi_button_forget).setOnClickListener(this);
		findPageView(R.id.lgi_button_register).setOnClickListener(this);
		
		codeButton.setOnClickListener(this);
		
		applyBaseStyles();
		setupViews();
	}

	@Override
	public void onClick(View v) {
		// Whitespace anywhere is removed, e.g. "1 23 4" becomes "1234"; the cleaned account serves
		// both the login and the code request.
		String strAcount = accountEdit.getText().toString().replaceAll("\\s", "");
		switch(v.getId()) {
		case R.id.lgi_button_login:
			String strCode = ((TextView) findPageView(R.id.lgi_edit_code)).getText().toString().replaceAll("\\s", "");
			// Only the code is checked here; an empty code shows a toast and no task starts.
			if (StringUtils.isEmpty(strCode)) {
			    showToast("验证码不能为空");
			    return;
			}
			
			FastLoginTask task = new FastLoginTask(this);
			// The task receives the account first, then the code.
			task.execute(new String[] { strAcount, strCode });
			break;
		case R.id.lgi_button_more_login:
			// LoginActivity's receiver handles "start" by showing the password page.
			getActivity().sendBroadcast(new Intent("start"));
			break;
		case R.id.lgi_button_forget:
			addPage(new ForgetPasswordFragment());
			break;
		case R.id.lgi_button_register:
			addPage(new RegisterFragment());
			break;
		case R.id.lgi_button_code:
		    // A code is requested only for an account that InputValidator accepts. Otherwise
		    // this click sends nothing.
		    if (InputValidator.checkMobile(getActivity(), strAcount)) {
		        verifyHelper.sendCode(strAcount);
		    }
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Built once per fragment instance, before any view exists; onResume later asks it whether
		// a count is running and for the mobile it counts for.
		verifyHelper = new VerifyCodeHelper(getActivity(), "FastLoginFragment", "2", this);
		verifyHelper.attach(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.wsh_fmt_login_fast, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();

		// A running countdown puts its mobile back into the field; otherwise the button shows the
		// default get-code label.
		if (verifyHelper.isCounting()) {
			accountEdit.setText(verifyHelper.getMobile());
		} else {
			codeButton.setText(R.string.lgi_cloudtag_getrandomcode);
		}

	}

}
