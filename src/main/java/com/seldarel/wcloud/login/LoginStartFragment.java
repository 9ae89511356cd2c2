/*
 * Password login page: reads account and password, checks the account against a number pattern,
 * shows the sub-header and starts LoginTask. The other buttons open the register or
 * forget-password pages, broadcast "fast" to switch back to quick login, or open an area dialog.
 * The checkbox switches the password field between masked and plain text.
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
import com.seldarel.wcloud.ui.BaseFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginStartFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

	/**
	 * Hides the sub-header that login() makes visible.
	 */
	final void showStep() {
        setSubHeaderVisibility(View.INVISIBLE);
    }

    public void login() {
        String strAcount = ((EditText) this.findPageView(R.id.lgi_edit_account)).getText().toString();
        
        // Eleven digits: 1, then 30 to 32, 55, 56, 85 or 86, then eight more, e.g. "13012345678"
        // matches and "13312345678" does not; the pattern is compiled on every call.
        Pattern tPattern = Pattern.compile("^1(3[0-2]|5[56]|8[56])\\d{8}$");
        Matcher tMatcher = tPattern.matcher(strAcount);
        if(!tMatcher.matches()){
        	Toast.makeText(getActivity(),"请输入联通手机号码！",Toast.LENGTH_SHORT).show();
        }
        String strPassword = ((EditText) this.findPageView(R.id.lgi_edit_password)).getText().toString();

        this.setSubHeaderVisibility(View.VISIBLE);

        // Account and password go to LoginTask in that order, and, unlike on the quick page,
        // whitespace is not removed.
        LoginTask tTask = new LoginTask(this);
        tTask.execute(new String[]{strAcount, strPassword});
    }

	public void setupViews() {
		applyHeaderStyle();
		applyBackgroundStyle(findPageView(R.id.lgi_layout_form));
		applyViewStyles(findPageView(R.id.lgi_edit_account));
		applyViewStyles(findPageView(R.id.lgi_edit_password));
		applyBackgroundStyle(findPageView(R.id.lgi_layout_forgetpassword));
		applyBackgroundStyle(findPageView(R.id.lgi_layout_register));
		applyViewStyles(findPageView(R.id.lgi_button_register2));
		applyViewStyles(findPageView(R.id.lgi_button_forget2));
		applyViewStyles(findPageView(R.id.lgi_button_fast_abridged));
		applyViewStyles(findPageView(R.id.lgi_button_login_start));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setPageTitle("登录账号");
		setBarClickListener(null);
		findPageView(R.id.lgi_button_forget2).setOnClickListener(this);
		findPageView(R.id.lgi_button_fast_abridged).setOnClickListener(this);
		findPageView(R.id.lgi_button_register2).setOnClickListener(this);
		findPageView(R.id.lgi_button_login_start).setOnClickListener(this);
		findPageView(R.id.lgi_button_areaselect).setOnClickListener(this);
		((CheckBox) findPageView(R.id.lgi_check_hidepassword)).setOnCheckedChangeListener(this);
		
		applyBaseStyles();
		setupViews();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		TextView edittext = (TextView) findPageView(R.id.lgi_edit_password);
		// A checked box masks the password; an unchecked one shows it as plain text.
		if (isChecked == true) {
			edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lgi_button_login_start:
			login();
			break;
		case R.id.lgi_button_register2:
			addPage(new RegisterFragment());
			break;
		case R.id.lgi_button_forget2:
			addPage(new ForgetPasswordFragment());
			break;
		case R.id.lgi_button_fast_abridged:
			// LoginActivity's receiver handles "fast" by showing the quick page again.
			getActivity().sendBroadcast(new Intent("fast"));
			break;
		case R.id.lgi_button_areaselect:
			AreaDialog dialog = new AreaDialog(getActivity(), this);
			dialog.show();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.wsh_fmt_login_start, container, false);
	}

}
