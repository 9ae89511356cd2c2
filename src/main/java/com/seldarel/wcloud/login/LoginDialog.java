/*
 * Builds one of two dialogs depending on setPassword: a login prompt whose button opens ActLogin,
 * or a password form whose confirm button validates two entries and sends a setpwd request. show
 * must run before any click handler, because it creates dialog and, in password mode only, form.
 */
package com.seldarel.wcloud.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import com.seldarel.wcloud.InputValidator;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.ServerTask;
import com.seldarel.wcloud.Session;
import com.seldarel.wcloud.ui.buscard.AppConst;

/**
 * setPassword 为 false：提示登录，确定后打开登录页；
 * 为 true：仅用验证码登录过的用户设置密码（m=user&a=setpwd），成功后发出 setpwd 广播。
 */
public class LoginDialog implements DialogInterface.OnClickListener, View.OnClickListener {
	private final Context context;
	private final boolean setPassword;
	/**
	 * Kept so the request's success callback can close the password dialog once the server
	 * accepts.
	 */
	private AlertDialog dialog;
	private View form;

	public LoginDialog(Context context, boolean setPassword) {
		this.context = context;
		this.setPassword = setPassword;
	}

	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setNegativeButton("取消", null);
		if (setPassword) {
			form = View.inflate(context, R.layout.dlg_set_password, null);
			// getButton only returns the button once the dialog has been shown, which is why the
			// listener is attached after show().
			dialog = builder.setTitle("设置密码").setView(form).setPositiveButton("确定", null).show();
			// 输入不通过时对话框不关闭
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this);
		} else {
			dialog = builder.setTitle("提示").setMessage("您还没有登录，请先登录").setPositiveButton("登录", this).show();
		}
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		// Reached only from the login prompt's positive button; the password form's button goes
		// through the View listener instead.
		context.startActivity(new Intent(context, ActLogin.class));
	}

	@Override
	public void onClick(View v) {
		// All whitespace is stripped from both entries before comparing, so "ab c" and "abc" count
		// as the same password.
		String password = ((TextView) form.findViewById(R.id.set_password)).getText().toString().replaceAll("\\s", "");
		String rePassword = ((TextView) form.findViewById(R.id.set_repassword)).getText().toString().replaceAll("\\s", "");
		if (!password.equals(rePassword)) {
			Toast.makeText(context, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		// A failed check returns with the dialog still open and no request sent.
		if (!InputValidator.checkPassword(context, password)) {
			return;
		}
		// The single parameter name password pairs with the one value passed to execute.
		new ServerTask(context, "m=user&a=setpwd", null, "password") {
			@Override
			protected void onSuccess(JSONObject data) {
				// logintype is set to 1 before the broadcast, so receivers already read the
				// updated value.
				Session.update("logintype", 1);
				context.sendBroadcast(new Intent(AppConst.ACTION_SETPWD));
				showMessage("密码设置成功");
				dialog.dismiss();
			}
		}.execute(password);
	}
}
