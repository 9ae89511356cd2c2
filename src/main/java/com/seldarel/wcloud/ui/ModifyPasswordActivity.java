/*
 * Change-password form. onClick checks the fields in a fixed order and, once every check passes,
 * starts ModifyPasswordTask with the current and new passwords.
 */
package com.seldarel.wcloud.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cc.android.util.StringUtils;
import com.seldarel.wcloud.InputValidator;
import com.seldarel.wcloud.R;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends ActBase implements View.OnClickListener {

	@Override
	public void initViews() {
		applyTitleStyle();
		setNewBackgroudColor(findViewById(R.id.lay_text1));
		setNewStyles(findViewById(R.id.txt_password_original));
		setNewBackgroudColor(findViewById(R.id.lay_text2));
		setNewStyles(findViewById(R.id.txt_password));
		setNewBackgroudColor(findViewById(R.id.lay_text3));
		setNewStyles(findViewById(R.id.txt_confirm_password));
		setNewBackgroudColor(findViewById(R.id.lay_text4));
		setNewStyles(findViewById(R.id.btn_save));
	}

	@Override
	public void onClick(View v) {
		// Passwords are not trimmed, so leading or trailing spaces count as characters.
		String oldPassword = ((TextView) findViewById(R.id.txt_password_original))
				.getText().toString();
		if (StringUtils.isEmpty(oldPassword)) {
			showToast("请输入当前密码");
			return;
		}

		String newPassword = ((TextView) findViewById(R.id.txt_password)).getText().toString();
		String confirmPassword = ((TextView) findViewById(R.id.txt_confirm_password))
				.getText().toString();

		if (StringUtils.isEmpty(newPassword)) {
			showToast("请输入新密码");
		} else if (InputValidator.validate(this, newPassword)) {
			if (!newPassword.equals(confirmPassword)) {
				showToast("新密码与确认密码不一致");
			} else if (newPassword.equals(oldPassword)) {
				showToast("新密码与当前密码不可相同");
			} else {
				new ModifyPasswordTask(this).execute(oldPassword, newPassword);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		applyStyles();
		initViews();

		setTitleText("修改密码");
		bindBackButtons(null);

		// Only the save button uses this listener, so onClick treats every call as a save.
		findViewById(R.id.btn_save).setOnClickListener(this);
	}
}
