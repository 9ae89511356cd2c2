/*
 * Tests WhoAmIActivity against the server from TestSupport.server(). For account 13112345678 it
 * checks the package text, the level, the five-item chart and legend, a bar's toast and the share
 * text. For a brand-new account it checks the toast shown when no preference comes back. The
 * static login helper is shared with NetdiskActivityTest.
 */
package com.seldarel.wcloud.who_am_i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.seldarel.wcloud.R;
import com.seldarel.wcloud.Session;
import com.seldarel.wcloud.TestSupport;
import com.seldarel.wcloud.ui.buscard.AppConst;
import com.seldarel.wcloud.ui.buscard.HttpProxy;

import wcloud.stub.AccountApi;

/** Who am I (version B): the user's preference from the stand-in, its charts and share. */
@RunWith(RobolectricTestRunner.class)
public class WhoAmITest {
	/**
	 * Appended to 1357788 for each SMS login, so the first new account is 13577881000 and each
	 * later one differs; the counter is static and keeps counting across tests in the same JVM.
	 */
	static int accounts = 1000;

	/** Logs in by password, or (null) as a new account by SMS code. */
	public static void login(String mobile, String password) throws Exception {
		TestSupport.server();
		JSONObject p = new JSONObject().put("mobile", mobile == null ? "1357788" + accounts++ : mobile);
		if (password == null) {
			// The send-code request gets a copy of p with type 2, so type never reaches the login
			// request; AccountApi.code then reads the code issued for that mobile.
			HttpProxy.excuteRequest("m=user&a=sendcode", new JSONObject(p.toString()).put("type", "2"), false);
			p.put("code", AccountApi.code(p.getString("mobile")));
		}
		// An SMS login posts the mobile and code; a password login adds the password to p first.
		JSONObject r = HttpProxy.excuteRequest(password == null ? "m=user&a=smslogin" : "m=user&a=login",
				password == null ? p : p.put("password", password), false);
		Session.login(r.getJSONObject("data"), password == null ? AppConst.LOGIN_SMS : AppConst.LOGIN_TYPE_ACCOUNT);
	}

	@Test
	public void preferenceChartsAndShare() throws Exception {
		login("13112345678", "abc123");
		WhoAmIActivity act = Robolectric.buildActivity(WhoAmIActivity.class).setup().get();
		TextView info = act.findViewById(R.id.who_am_i_txt_info);
		// The info text is filled asynchronously; after it appears, the looper runs 300 ms more so
		// the level and charts are drawn.
		TestSupport.waitFor(() -> info.getText().length() > 0);
		assertEquals("套餐名称：沃4G 76元套餐\n上网时长：27个月", info.getText().toString());
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertEquals("LV3", ((TextView) act.findViewById(R.id.who_am_i_level)).getText().toString());
		assertEquals(5, ((ViewGroup) act.findViewById(R.id.who_am_i_chart_legend)).getChildCount());
		ViewGroup bars = act.findViewById(R.id.who_am_i_chart_pkg);
		assertEquals(5, bars.getChildCount());
		// The second bar (index 1) toasts its category and value.
		bars.getChildAt(1).performClick();
		assertEquals("视频：25", ShadowToast.getTextOfLatestToast());
		act.findViewById(R.id.who_am_i_btn_share).performClick();
		Intent send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("快来看啊，我是“网购达人”"));
		// Showing the preference must leave its cache valid.
		assertTrue(UserPreference.isCacheValid());
	}

	@Test
	public void noPreference() throws Exception {
		login(null, null);
		Robolectric.buildActivity(WhoAmIActivity.class).setup();
		TestSupport.waitFor(() -> "对不起，未获取到用户偏好信息".equals(ShadowToast.getTextOfLatestToast()));
		// Logs out so the new account's session does not carry into later tests.
		Session.logout();
	}
}
