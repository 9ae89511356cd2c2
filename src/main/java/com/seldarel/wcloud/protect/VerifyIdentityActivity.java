/*
 * Sends a verification code to the phone number held by VerifyCodeHelper and checks the code the
 * user types. The helper drives the resend button through the CountdownListener callbacks. The
 * verify button starts a VerifyTask with the phone number and the code stripped of whitespace.
 */
package com.seldarel.wcloud.protect;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cc.android.util.StringUtils;
import com.seldarel.wcloud.CountdownListener;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.VerifyCodeHelper;
import com.seldarel.wcloud.ui.ActBase;
import com.seldarel.wcloud.ui.LoadingListener;

/**
 * 账户保护身份验证
 */
public class VerifyIdentityActivity extends ActBase implements
		View.OnClickListener, CountdownListener {

	private VerifyCodeHelper verifyManager;

	private String phoneNumber;

	private Button resendButton;

	/**
	 * Public and static, so the same helper setup can be built without an instance. Both string
	 * arguments are passed through unchanged.
	 */
	public static VerifyCodeHelper createVerifyManager(Context context,
			LoadingListener loading) {
		return new VerifyCodeHelper(context, "VerifyIdentityActivity",
				"3", loading);
	}

	@Override
	public void initViews() {
		setNewBackgroudColor(findViewById(R.id.lay_title));
		setNewStyles(findViewById(R.id.tv_Witness));
		setNewStyles(findViewById(R.id.txt_vCode));
		setNewStyles(findViewById(R.id.btn_resend_vCode));
		setNewStyles(findViewById(R.id.btn_verify));
	}

	@Override
	public boolean updateCountdown(long tick) {
		// Shows the remaining count on the resend button, so tick 45 gives "45秒".
		resendButton.setText(tick + "秒");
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
	public void onClick(View v) {
		if (v.getId() == R.id.btn_resend_vCode) {
			verifyManager.sendCode(phoneNumber);
		} else {
			String vCode = ((TextView) findViewById(R.id.txt_vCode))
					.getText().toString().replaceAll("\\s", "");
			if (StringUtils.isEmpty(vCode)) {
				showToast("请输入验证码");
			} else {
				new VerifyTask(this).execute(phoneNumber, vCode);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_identity);
		initViews();

		setTitleText("账号保护");
		bindBackButtons(null);

		findViewById(R.id.btn_verify).setOnClickListener(this);
		// resendButton must be assigned before setCountdownListener registers this activity,
		// because the countdown callbacks write to it.
		resendButton = (Button) findViewById(R.id.btn_resend_vCode);
		resendButton.setOnClickListener(this);

		verifyManager = createVerifyManager(this, this);
		phoneNumber = verifyManager.getPhoneNumber();
		verifyManager.setCountdownListener(this);

		((TextView) findViewById(R.id.tv_Witness)).setText(String.format(
				"您现在登录的设备不是您常用的设备，为了保护您的帐号安全，我们已向您的号码%s发送了验证码",
				phoneNumber));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sends a code on first display and on each return to the screen, but not while a
		// countdown from an earlier send is still running.
		if (!verifyManager.isCountdownRunning()) {
			verifyManager.sendCode(phoneNumber);
		}
	}
}
