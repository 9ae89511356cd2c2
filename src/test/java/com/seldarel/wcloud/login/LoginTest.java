/*
 * Tests ActLogin's pages (quick login, password login, register, forget password), its broadcasts
 * and skins, and IntentRouter's login-first routing against the server helper. setUp starts the
 * server and builds a fresh activity before each test. The helpers find views inside a fragment's
 * view, idle the looper after clicks, and wait for toasts or countdown labels that arrive after
 * the requests finish. passwordLogin switches pages with the "start" broadcast before typing, so
 * any test can log in whichever page is showing.
 */
package com.seldarel.wcloud.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import com.seldarel.wcloud.AppConfig2;
import com.seldarel.wcloud.LoadingDialog;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.Session;
import com.seldarel.wcloud.TestSupport;
import com.seldarel.wcloud.data.Block;
import com.seldarel.wcloud.main.IntentRouter;
import com.seldarel.wcloud.ui.ActBase;
import com.seldarel.wcloud.ui.FragBase;
import com.seldarel.wcloud.ui.browser.X5BrowserDetailActivity;
import com.seldarel.wcloud.ui.buscard.AppConst;

import wcloud.stub.AccountApi;

/** The main version's login screens (ActLogin) and IntentRouter against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * The activity each test drives; skinAndBackButton replaces it with one built under another
	 * skin.
	 */
	ActLogin act;

	@Before
	public void setUp() {
		TestSupport.server();
		act = Robolectric.buildActivity(ActLogin.class).setup().get();
	}

	/**
	 * Looks the view up in the fragment's own view, so ids shared by several fragments, such as
	 * the mobile and submit fields, resolve to the right page.
	 */
	View view(FragBase f, int id) {
		return f.getView().findViewById(id);
	}

	void type(FragBase f, int id, String text) {
		((TextView) view(f, id)).setText(text);
	}

	/**
	 * Idles the main looper after the click so posted updates and fragment transactions have run
	 * before the next assertion.
	 */
	void click(FragBase f, int id) {
		view(f, id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Polls until the latest toast equals the text, for toasts that only come once a reply
	 * arrives.
	 */
	void waitToast(String text) {
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Types the number, sends the code, waits for the 60-second countdown label and checks that
	 * the button is disabled, so the code can't be sent twice while the countdown runs.
	 */
	void sendCode(FragBase f, int mobileId, String mobile, int sendId) {
		type(f, mobileId, mobile);
		click(f, sendId);
		TestSupport.waitFor(() -> "60秒".contentEquals(((TextView) view(f, sendId)).getText()));
		assertFalse(view(f, sendId).isEnabled());
	}

	@Test
	public void broadcastsSwitchPagesAndLoginCloses() {
		// Broadcasts "start" and "fast" switch between the two pages, and the exit action finishes
		// the activity.
		assertTrue(act.fastLoginFragment.isVisible());
		act.sendBroadcast(new Intent("start"));
		ShadowLooper.idleMainLooper();
		assertTrue(act.loginStartFragment.isVisible());
		assertFalse(act.fastLoginFragment.isVisible());
		assertEquals("登录账号", ((TextView) view(act.loginStartFragment, R.id.txt_title)).getText().toString());
		act.sendBroadcast(new Intent("fast"));
		ShadowLooper.idleMainLooper();
		assertTrue(act.fastLoginFragment.isVisible());
		act.sendBroadcast(new Intent("com.seldarel.wcloud.action.ExitApplication"));
		ShadowLooper.idleMainLooper();
		assertTrue(act.isFinishing());
	}

	@Test
	public void quickLoginByCode() {
		FragFastLogin f = act.fastLoginFragment;
		// A 7-digit number is rejected with the wrong-number toast before any code is sent.
		type(f, R.id.commone_mobile_text, "1311234");
		click(f, R.id.fast_logon_button);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		sendCode(f, R.id.commone_mobile_text, "13188880001", R.id.fast_logon_button);
		click(f, R.id.submit_button);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		// A malformed code still goes to the server, whose reply gives the wrong-code toast.
		type(f, R.id.fast_verify_text, "000000x");
		click(f, R.id.submit_button);
		waitToast("验证码错误");
		type(f, R.id.fast_verify_text, AccountApi.code("13188880001"));
		click(f, R.id.submit_button);
		TestSupport.waitFor(act::isFinishing);
		assertTrue(Session.isLoggedIn());
		// A login by code leaves login type 0; setting a password through LoginDialog below moves
		// it to 1.
		assertEquals(0, Session.getLoginType());
		new LoginDialog(act, true).show();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) d.findViewById(R.id.set_password)).setText("pass01");
		((TextView) d.findViewById(R.id.set_repassword)).setText("pass01");
		// Confirming with matching passwords sends the request; once it succeeds the login type
		// becomes 1 and ACTION_SETPWD is broadcast to the application.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> Session.getLoginType() == 1);
		assertTrue(shadowOf(act.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> AppConst.ACTION_SETPWD.equals(i.getAction())));
		// Moving the clock 60 seconds ends the countdown and puts the button's original label
		// back.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals("获取验证码", ((TextView) view(f, R.id.fast_logon_button)).getText().toString());
	}

	/**
	 * Logs in by password from whichever page is showing: the "start" broadcast first brings up
	 * the password page.
	 */
	void passwordLogin(String mobile, String password) {
		act.sendBroadcast(new Intent("start"));
		ShadowLooper.idleMainLooper();
		type(act.loginStartFragment, R.id.commone_mobile_text, mobile);
		type(act.loginStartFragment, R.id.commone_password_text, password);
		click(act.loginStartFragment, R.id.commone_login_button);
	}

	@Test
	public void passwordLoginAndHelp() {
		passwordLogin("13812345678", "abc123");
		// The carrier-number toast is shown, yet the request is still sent: a LoadingDialog opens,
		// the server answers with the wrong-credentials toast, and the dialog is then closed.
		assertTrue(ShadowToast.showedToast("请输入联通手机号码！"));
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof LoadingDialog);
		waitToast("账号或密码错误");
		assertFalse(loading.isShowing());
		// The help link opens a dialog on top of the login page.
		click(act.loginStartFragment, R.id.help_text);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		passwordLogin("13112345678", "abc123");
		TestSupport.waitFor(act::isFinishing);
		assertEquals("沃友小王", Session.getUserInfo().getNickname());
	}

	@Test
	public void registerThenResetThenLogin() {
		click(act.fastLoginFragment, R.id.fast_logon_register);
		// Register is put into login_content, so the current fragment there is the register page.
		RegisterFragment r = (RegisterFragment) act.getSupportFragmentManager().findFragmentById(R.id.login_content);
		sendCode(r, R.id.register_mobile_text, "13188880002", R.id.register_mobile_send_code);
		type(r, R.id.register_verify_input, AccountApi.code("13188880002"));
		type(r, R.id.register_password, "pass01");
		// Different passwords are refused with a toast before the form is sent.
		type(r, R.id.register_repassword, "pass02");
		click(r, R.id.submit_button);
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		type(r, R.id.register_repassword, "pass01");
		click(r, R.id.submit_button);
		// A successful register pops its page, leaving the back stack empty again.
		TestSupport.waitFor(() -> act.getSupportFragmentManager().getBackStackEntryCount() == 0);

		// The common-login link opens the forget-password page; a reset there also pops back to an
		// empty stack.
		click(act.fastLoginFragment, R.id.fast_logon_common);
		ForgetPasswordFragment p = (ForgetPasswordFragment) act.getSupportFragmentManager().findFragmentById(R.id.login_content);
		sendCode(p, R.id.forget_mobile_text, "13188880002", R.id.forget_mobile_send_code);
		type(p, R.id.forget_verify_input, AccountApi.code("13188880002"));
		type(p, R.id.forget_password, "pass03");
		type(p, R.id.forget_repassword, "pass03");
		click(p, R.id.forget_button);
		TestSupport.waitFor(() -> act.getSupportFragmentManager().getBackStackEntryCount() == 0);
		// Logging in with the password just set proves that the register and the reset both
		// reached the server.
		passwordLogin("13188880002", "pass03");
		TestSupport.waitFor(act::isFinishing);
	}

	@Test
	public void skinAndBackButton() {
		// channelSuffix is static and read when the activity is built, so it is set only for this
		// build and reset at once, keeping other tests on the default skin.
		AppConfig2.channelSuffix = "_1";
		act = Robolectric.buildActivity(ActLogin.class).setup().get();
		AppConfig2.channelSuffix = "";
		View title = view(act.fastLoginFragment, R.id.lay_title);
		// The "_1" skin gives the title bar this fixed red colour.
		assertEquals(0xFFC62828, ((ColorDrawable) title.getBackground()).getColor());
		click(act.fastLoginFragment, R.id.fast_logon_register);
		assertEquals(1, act.getSupportFragmentManager().getBackStackEntryCount());
		FragBase r = (FragBase) act.getSupportFragmentManager().findFragmentById(R.id.login_content);
		// The register page's back button pops its entry, and the quick-login page's back image
		// then finishes the activity.
		click(r, R.id.btn_back);
		assertEquals(0, act.getSupportFragmentManager().getBackStackEntryCount());
		click(act.fastLoginFragment, R.id.btn_back_image);
		assertTrue(act.isFinishing());
	}

	/**
	 * Waits until some activity has been started, then takes that intent from the queue, so each
	 * call reads the next one in turn.
	 */
	String next(Activity a) {
		TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void routerLogsInFirstThenOpensThePage() throws Exception {
		ActBase host = Robolectric.buildActivity(ActBase.class).setup().get();
		// A block that needs login, with a web address as its extend field.
		Block block = Block.fromJson(new JSONObject("{title:'我的消息',extend:'http://msg.example/',idtype:10,needlogin:1}"));
		// Routing while logged out opens ActLogin first and keeps the block pending; once login
		// finishes, the block's page is started from the login activity.
		IntentRouter.route(host, block);
		assertEquals(ActLogin.class.getName(), next(host));
		passwordLogin("13112345678", "abc123");
		TestSupport.waitFor(act::isFinishing);
		// Peeks first to read the linkUrl extra without taking the intent, then next takes it and
		// checks that it opens the browser activity.
		assertEquals("http://msg.example/", shadowOf(act).peekNextStartedActivity().getStringExtra("linkUrl"));
		assertEquals(X5BrowserDetailActivity.class.getName(), next(act));
		// A scheme link's host and path become a class name in the app's package, which is then
		// started.
		IntentRouter.openUri(host, "wodongshanghai://netdisk.ActNetdisk");
		assertEquals("com.seldarel.wcloud.netdisk.ActNetdisk", next(host));

		Session.logout();
		// While logged out, the dialog's positive button leads to ActLogin.
		host.showLoginDialog();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(ActLogin.class.getName(), next(host));
		IntentRouter.route(host, block);
		next(host);
		// After another block is left pending, reset drops it, so resume finds nothing to start.
		IntentRouter.reset();
		IntentRouter.resume(host);
		assertNull(shadowOf(host).getNextStartedActivity());
	}
}
