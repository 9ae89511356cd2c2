/*
 * Drives LoginActivity under Robolectric through quick login by code, password login, the register
 * and forget pages, and recreation, checking views, toasts, the back stack and the shared Session
 * after each step. Every test but the last goes through start, so the server helper is up and no
 * session survives from an earlier test. The click helper idles the main looper after each click
 * so posted work and fragment transactions finish before the next assertion. Replies to requests
 * are awaited with TestSupport.waitFor, which polls a condition instead of idling for a fixed
 * time.
 */
package com.seldarel.wcloud.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.seldarel.wcloud.R;
import com.seldarel.wcloud.Session;
import com.seldarel.wcloud.TestSupport;

import wcloud.stub.AccountApi;

/** Version B's login (LoginActivity with FastLoginFragment and LoginStartFragment) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	/**
	 * The activity under test; start assigns it, and the recreate test reassigns it to the
	 * restored instance.
	 */
	LoginActivity act;

	/**
	 * Returns the same page so calls can chain, and idles the main looper so handlers posted by
	 * the click, such as fragment commits, have run before the caller asserts.
	 */
	View click(View page, int id) {
		page.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		return page;
	}

	TextView text(View page, int id) {
		return (TextView) page.findViewById(id);
	}

	/**
	 * The order matters: the server is set up and the session cleared before the activity is
	 * built, so its setup sees a logged-out Session.
	 */
	void start() {
		TestSupport.server();
		Session.logout();
		act = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@Test
	public void quickLoginByCode() {
		start();
		View page = act.fastLoginFragment.getView();
		assertEquals("快捷登录", text(page, R.id.title).getText().toString());
		// Register pushes exactly one back-stack entry; popping it returns to quick login, so the
		// same page view stays valid for the rest of the test.
		click(page, R.id.lgi_button_register);
		assertEquals(1, act.getSupportFragmentManager().getBackStackEntryCount());
		act.getSupportFragmentManager().popBackStack();
		String mobile = "13188881101";
		text(page, R.id.lgi_edit_account).setText(mobile);
		click(page, R.id.lgi_button_code);
		// The send-code button switches to the 60-second countdown label only after the code
		// request has succeeded, so waiting for that label means the code now exists.
		TestSupport.waitFor(() -> "60秒".contentEquals(text(page, R.id.lgi_button_code).getText()));
		// While the countdown runs, the mobile field stays locked, so the code cannot be sent to
		// one number and used with another.
		assertFalse(page.findViewById(R.id.lgi_edit_account).isEnabled());
		// An empty code is refused with a toast straight away, without waiting for any reply.
		click(page, R.id.lgi_button_login);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		// AccountApi.code(mobile) gives the code the server accepts for that number, so this login
		// succeeds.
		text(page, R.id.lgi_edit_code).setText(AccountApi.code(mobile));
		click(page, R.id.lgi_button_login);
		// A successful login finishes the activity, and Session then holds the mobile that was
		// typed.
		TestSupport.waitFor(act::isFinishing);
		assertEquals(mobile, Session.getMobile());
	}

	@Test
	public void passwordLogin() {
		start();
		// More-login swaps the pages: the password page becomes visible and the quick-login page
		// is hidden.
		click(act.fastLoginFragment.getView(), R.id.lgi_button_more_login);
		assertTrue(act.loginStartFragment.isVisible() && !act.fastLoginFragment.isVisible());
		View page = act.loginStartFragment.getView();
		click(page, R.id.lgi_button_areaselect);
		// Choosing item 1 of the area dialog writes that area's name onto the select button.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("北京", text(page, R.id.lgi_button_areaselect).getText().toString());
		// The hide-password check box switches the field to visible-password text input.
		click(page, R.id.lgi_check_hidepassword);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
				text(page, R.id.lgi_edit_password).getInputType());
		text(page, R.id.lgi_edit_account).setText("13312345678");
		text(page, R.id.lgi_edit_password).setText("abc123");
		// A number the app does not take gets the carrier toast, the header bar shows while the
		// request runs and then goes invisible, and the session stays logged out.
		click(page, R.id.lgi_button_login_start);
		assertEquals("请输入联通手机号码！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, page.findViewById(R.id.sub_header_bar).getVisibility());
		TestSupport.waitFor(() -> page.findViewById(R.id.sub_header_bar).getVisibility() == View.INVISIBLE);
		assertFalse(Session.isLoggedIn());
		// The forget link pushes one entry, yet the password page's fields remain usable for the
		// next login with an accepted number.
		click(page, R.id.lgi_button_forget2);
		assertEquals(1, act.getSupportFragmentManager().getBackStackEntryCount());
		text(page, R.id.lgi_edit_account).setText("13112345678");
		click(page, R.id.lgi_button_login_start);
		TestSupport.waitFor(act::isFinishing);
		assertEquals("沃友小王", Session.getUserInfo().getNickname());
		// Logs out so the logged-in Session does not carry into other tests.
		Session.logout();
	}

	@Test
	public void registerAndForgetUnlockTheMobileWhenTheCountdownEnds() {
		start();
		click(act.fastLoginFragment.getView(), R.id.lgi_button_register);
		click(act.fastLoginFragment.getView(), R.id.lgi_button_forget);
		// Register and forget are both pushed, so their fields are looked up in the whole window
		// rather than in one fragment's view.
		View page = act.getWindow().getDecorView();
		text(page, R.id.register_mobile_text).setText("13188881102");
		text(page, R.id.forget_mobile_text).setText("13188881103");
		click(page, R.id.register_mobile_send_code);
		click(page, R.id.forget_mobile_send_code);
		TestSupport.waitFor(() -> "60秒".contentEquals(text(page, R.id.forget_mobile_send_code).getText()));
		assertFalse(page.findViewById(R.id.register_mobile_text).isEnabled());
		// Moving the clock 60 seconds ends both countdowns, and each one unlocks its own mobile
		// field.
		ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(page.findViewById(R.id.register_mobile_text).isEnabled());
		assertTrue(page.findViewById(R.id.forget_mobile_text).isEnabled());
	}

	@Test
	public void recreatedLoginShowsOnePageOfEach() {
		TestSupport.server();
		// Builds the activity directly, with no logout, because only the page layout is checked
		// here.
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		click(controller.get().fastLoginFragment.getView(), R.id.lgi_button_more_login);
		// Recreates it after switching to the password page; the container must hold exactly two
		// children, so each fragment is restored once and not added a second time, with quick
		// login shown again.
		act = controller.recreate().get();
		ShadowLooper.idleMainLooper();
		assertEquals(2, ((ViewGroup) act.findViewById(R.id.lgi_layout_container)).getChildCount());
		assertTrue(act.fastLoginFragment.isVisible() && !act.loginStartFragment.isVisible());
		click(act.fastLoginFragment.getView(), R.id.lgi_button_more_login);
		assertTrue(act.loginStartFragment.isVisible() && !act.fastLoginFragment.isVisible());
	}
}
