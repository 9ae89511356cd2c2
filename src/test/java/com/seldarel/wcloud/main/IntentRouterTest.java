package com.seldarel.wcloud.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import com.seldarel.wcloud.R;
import com.seldarel.wcloud.Session;
import com.seldarel.wcloud.TestSupport;
import com.seldarel.wcloud.data.Block;
import com.seldarel.wcloud.login.ActLogin;
import com.seldarel.wcloud.ui.ActBase;
import com.seldarel.wcloud.ui.browser.X5BrowserDetailActivity;

/** IntentRouter: login first where a block needs it, then the block's page; app-scheme URIs name screens. */
@RunWith(RobolectricTestRunner.class)
public class IntentRouterTest {

	@Test
	public void routeLogsInFirstThenOpensThePage() throws Exception {
		TestSupport.server();
		ActBase host = Robolectric.buildActivity(ActBase.class).setup().get();
		Block block = Block.fromJson(new JSONObject("{title:'我的消息',extend:'http://msg.example/',idtype:10,needlogin:1}"));
		IntentRouter.route(host, block);
		assertEquals(ActLogin.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
		login.sendBroadcast(new Intent("start"));
		ShadowLooper.idleMainLooper();
		((TextView) login.findViewById(R.id.common_login_mobile).findViewById(R.id.commone_mobile_text)).setText("13112345678");
		((TextView) login.findViewById(R.id.common_login_mobile).findViewById(R.id.commone_password_text)).setText("abc123");
		login.findViewById(R.id.commone_login_button).performClick();
		TestSupport.waitFor(login::isFinishing);
		Intent page = shadowOf(login).getNextStartedActivity();
		assertEquals(X5BrowserDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://msg.example/", page.getStringExtra("linkUrl"));
		assertTrue(IntentRouter.buildPostData(true).contains("uid=1001"));

		IntentRouter.openUri(host, "wodongshanghai://netdisk.ActNetdisk");
		assertEquals("com.seldarel.wcloud.netdisk.ActNetdisk", shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		Session.logout();
		host.showLoginDialog();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(ActLogin.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		IntentRouter.route(host, block);
		shadowOf(host).getNextStartedActivity();
		IntentRouter.reset();
		IntentRouter.resume(host);
		assertNull(shadowOf(host).getNextStartedActivity());
	}
}
