/*
 * Exercises account screens end to end against the server's AccountApi: binding a mobile after a
 * name login, confirming identity on an unrecognised device, changing the password, editing avatar
 * and nickname, and toggling protection with its device list. Static helpers call the API directly
 * through HttpProxy to set up state, log a fresh SMS account into Session, and drive screens by
 * click, waiting for the expected toast or started intent. Every clicking helper idles the main
 * looper once so the click's immediate work runs before assertions.
 */
package com.seldarel.wcloud.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.seldarel.wcloud.R;
import com.seldarel.wcloud.Session;
import com.seldarel.wcloud.TestSupport;
import com.seldarel.wcloud.login.ActLogin;
import com.seldarel.wcloud.login.BindMobileActivity;
import com.seldarel.wcloud.protect.AccountProtectActivity;
import com.seldarel.wcloud.protect.VerifyIdentityActivity;
import com.seldarel.wcloud.ui.ModifyPasswordActivity;
import com.seldarel.wcloud.ui.ModifyUserInfoActivity;
import com.seldarel.wcloud.ui.buscard.AppConst;
import com.seldarel.wcloud.ui.buscard.HttpProxy;

import wcloud.stub.AccountApi;

/** Bind mobile, verify identity, change password, edit profile and account protection against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
	/**
	 * Suffix for new mobiles: the first login() uses 13577771000, the next 13577771001; being
	 * static, it keeps growing across tests in one JVM.
	 */
	private static int accounts = 1000;

	@Before
	public void setUp() {
		TestSupport.server();
	}

	/**
	 * Pairs the varargs as key then value: call(q, "a", "1", "b", "2") sends {"a":"1","b":"2"}; an
	 * odd count throws ArrayIndexOutOfBoundsException on the last key.
	 */
	static JSONObject call(String query, String... kv) throws Exception {
		JSONObject params = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			params.put(kv[i], kv[i + 1]);
		}
		return HttpProxy.excuteRequest(query, params, false);
	}

	/** A new account, logged in by SMS code. */
	static String login() throws Exception {
		String mobile = "1357777" + accounts++;
		// A code is requested first so AccountApi has one for this mobile to read back; the login
		// answer's data then goes into Session.
		call("m=user&a=sendcode", "mobile", mobile, "type", "2");
		Session.login(call("m=user&a=smslogin", "mobile", mobile, "code", AccountApi.code(mobile)).getJSONObject("data"), AppConst.LOGIN_SMS);
		return mobile;
	}

	static TextView text(Activity a, int id) {
		return (TextView) a.findViewById(id);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	static void clickToast(Activity a, int id, String toast) {
		click(a, id);
		TestSupport.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	static Intent next(Activity a) {
		// Waits until the activity has started something, then takes that intent off its queue so
		// the next call sees the following one.
		TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	static String lastBroadcast(Activity a) {
		// Action of the latest broadcast the application sent; with none sent, get(-1) throws.
		java.util.List<Intent> sent = shadowOf(a.getApplication()).getBroadcastIntents();
		return sent.get(sent.size() - 1).getAction();
	}

	@Test
	public void bindMobileAfterLoginOrSkip() {
		ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
		login.sendBroadcast(new Intent("start"));
		ShadowLooper.idleMainLooper();
		// After the "start" broadcast the name and password form is the second child of
		// login_content.
		View start = ((ViewGroup) login.findViewById(R.id.login_content)).getChildAt(1);
		((TextView) start.findViewById(R.id.commone_mobile_text)).setText("laoli");
		((TextView) start.findViewById(R.id.commone_password_text)).setText("abc123");
		start.findViewById(R.id.commone_login_button).performClick();
		Intent intent = next(login);
		assertEquals(BindMobileActivity.class.getName(), intent.getComponent().getClassName());
		BindMobileActivity act = Robolectric.buildActivity(BindMobileActivity.class, intent).setup().get();
		assertEquals("绑定手机号", text(act, R.id.txt_title).getText().toString());
		text(act, R.id.bind_mobile_id).setText("1357");
		clickToast(act, R.id.bind_button, "请输入正确的手机号码");
		// A short number is refused with a toast; a number with spaces is accepted and counted as
		// 13576660001, as the Session check below shows.
		text(act, R.id.bind_mobile_id).setText("135 7666 0001");
		click(act, R.id.bind_button);
		// resend_verify is looked up anew each poll because it may not be in the layout yet; the
		// 60 s countdown shows the code request succeeded.
		TestSupport.waitFor(() -> act.findViewById(R.id.resend_verify) != null
				&& "60秒".contentEquals(text(act, R.id.resend_verify).getText()));
		clickToast(act, R.id.bind_mobile_verify_button, "请输入验证码");
		text(act, R.id.bind_mobile_verify_id).setText(AccountApi.code("13576660001"));
		click(act, R.id.bind_mobile_verify_button);
		// Binding finishes both this screen and the login screen, and the server account then
		// carries the name used at login.
		TestSupport.waitFor(act::isFinishing);
		assertEquals("13576660001", Session.getMobile());
		assertEquals("laoli", AccountApi.find("13576660001").get("name").getAsString());
		assertTrue(login.isFinishing());

		// Opened with no intent and skipped, the screen finishes and ACTION_LOGIN is the last
		// broadcast sent.
		BindMobileActivity skip = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
		click(skip, R.id.bind_skip_help_text);
		assertTrue(skip.isFinishing());
		assertEquals(AppConst.ACTION_LOGIN, lastBroadcast(skip));
	}

	@Test
	public void verifyIdentityOnAnUnknownDevice() throws Exception {
		String mobile = login();
		// Protection on plus this device's id deleted on the server make the next login come from
		// an unknown device, which leads to VerifyIdentityActivity.
		call("m=user&a=setprotect", "protect", "1");
		call("m=user&a=deldevice", "did", HttpProxy.getBaseJsonParams().getString("did"));
		Session.logout();
		ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
		text(login, R.id.commone_mobile_text).setText(mobile);
		click(login, R.id.fast_logon_button);
		// The code is issued in the background; AccountApi.code is non-null only once the server
		// has one.
		TestSupport.waitFor(() -> AccountApi.code(mobile) != null);
		text(login, R.id.fast_verify_text).setText(AccountApi.code(mobile));
		click(login, R.id.submit_button);
		VerifyIdentityActivity act = Robolectric.buildActivity(VerifyIdentityActivity.class, next(login)).setup().get();
		TestSupport.waitFor(() -> "60秒".contentEquals(text(act, R.id.btn_resend_vCode).getText()));
		assertTrue(text(act, R.id.tv_Witness).getText().toString().contains("号码" + mobile + "发送了验证码"));
		clickToast(act, R.id.btn_verify, "请输入验证码");
		// A six-character wrong code gets past the empty check and is refused as wrong.
		text(act, R.id.txt_vCode).setText("12345x");
		clickToast(act, R.id.btn_verify, "验证码输入错误");
		text(act, R.id.txt_vCode).setText(AccountApi.code(mobile));
		click(act, R.id.btn_verify);
		TestSupport.waitFor(act::isFinishing);
		assertTrue(Session.isLoggedIn());
		assertTrue(login.isFinishing());
	}

	@Test
	public void changePassword() throws Exception {
		String mobile = login();
		// A known password lets the current-password check fail and then pass below.
		call("m=user&a=setpwd", "password", "abc123");
		ModifyPasswordActivity act = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
		// Each save is checked in the order the screen validates: empty current, empty new,
		// length, confirm mismatch, new equal to current, then a wrong current password refused by
		// the server.
		clickToast(act, R.id.btn_save, "请输入当前密码");
		text(act, R.id.txt_password_original).setText("wrong1");
		clickToast(act, R.id.btn_save, "请输入新密码");
		text(act, R.id.txt_password).setText("ab");
		clickToast(act, R.id.btn_save, "密码为6-16位字母或数字");
		text(act, R.id.txt_password).setText("wrong1");
		clickToast(act, R.id.btn_save, "新密码与确认密码不一致");
		text(act, R.id.txt_confirm_password).setText("wrong1");
		clickToast(act, R.id.btn_save, "新密码与当前密码不可相同");
		text(act, R.id.txt_password).setText("pass02");
		text(act, R.id.txt_confirm_password).setText("pass02");
		clickToast(act, R.id.btn_save, "当前密码错误");
		text(act, R.id.txt_password_original).setText("abc123");
		clickToast(act, R.id.btn_save, "密码修改成功");
		assertTrue(act.isFinishing());
		// Logging in by password with the new value must return status 0.
		assertEquals(0, call("m=user&a=login", "mobile", mobile, "password", "pass02").getInt("status"));
	}

	@Test
	public void editAvatarAndNickname() throws Exception {
		login();
		String nickname = Session.getUserInfo().getNickname();
		ModifyUserInfoActivity act = Robolectric.buildActivity(ModifyUserInfoActivity.class).setup().get();
		assertEquals(nickname, text(act, R.id.tv_user_name).getText().toString());
		click(act, R.id.tv_select_photo);
		// The album choice starts a pick; its result leads to a crop request with 200 px output,
		// and the crop's bitmap in "data" is uploaded.
		ShadowDialog.getLatestDialog().findViewById(R.id.picker_album).performClick();
		ShadowActivity shadow = shadowOf(act);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(200, crop.getIntExtra("outputX", 0));
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		// The avatar URL moves under /files/ once the upload answer reaches Session.
		TestSupport.waitFor(() -> Session.getUserInfo().getAvatarUrl().contains("/files/"));
		assertEquals(AppConst.ACTION_MODIFY_USER_INFO, lastBroadcast(act));

		// A nickname differing only by surrounding spaces closes the screen right after the click,
		// with no wait on the network.
		text(act, R.id.edit_new_nickname).setText(" " + nickname + " ");
		click(act, R.id.btn_save);
		assertTrue(act.isFinishing());
		act = Robolectric.buildActivity(ModifyUserInfoActivity.class).setup().get();
		text(act, R.id.edit_new_nickname).setText("新的昵称");
		click(act, R.id.btn_save);
		// A real change goes to the server, so the test waits for finishing before reading
		// Session.
		TestSupport.waitFor(act::isFinishing);
		assertEquals("新的昵称", Session.getUserInfo().getNickname());
	}

	@Test
	public void accountProtectionAndDevices() throws Exception {
		login();
		AccountProtectActivity act = Robolectric.buildActivity(AccountProtectActivity.class).setup().get();
		CheckBox protect = (CheckBox) act.findViewById(R.id.switch_btn);
		ListView list = (ListView) act.findViewById(R.id.listAccount);
		assertFalse(protect.isChecked());
		// A fresh account starts unprotected, with the list INVISIBLE so it keeps its space.
		assertEquals(View.INVISIBLE, list.getVisibility());
		click(act, R.id.switch_btn);
		// Turning protection on loads the device list, which holds only this one device.
		TestSupport.waitFor(() -> Session.isProtected() && list.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, list.getVisibility());
		// The delete button on a freshly built row removes that device, emptying the list.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_delete).performClick();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 0);
		// btn_protect turns protection off; the switch unchecks and the list hides again.
		click(act, R.id.btn_protect);
		TestSupport.waitFor(() -> !Session.isProtected());
		assertFalse(protect.isChecked());
		assertEquals(View.INVISIBLE, list.getVisibility());
	}
}
