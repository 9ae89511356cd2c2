/*
 * Covers ActMain's settings and activity tabs, the update check with its download and install
 * steps, and SetActivity. start waits for the start-up loading broadcast, so the config holding
 * the update info has loaded before any check. update changes the server's update config, reloads
 * AppConfig and taps the update row, returning the dialog it shows; the test's finally blocks
 * restore the config and the static skin suffix for other tests.
 */
package com.seldarel.wcloud.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.system.text.ShortMessage;

import com.google.gson.JsonObject;
import com.seldarel.wcloud.ActMain;
import com.seldarel.wcloud.AppConfig;
import com.seldarel.wcloud.AppConfig2;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.Session;
import com.seldarel.wcloud.TestSupport;
import com.seldarel.wcloud.UpdateHelper;
import com.seldarel.wcloud.phonegap.CommpreObject;
import com.seldarel.wcloud.ui.buscard.AppConst;

import wcloud.stub.StandInServer;

/** ActMain's settings and activity tabs, the update check and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	ActMain act;

	/**
	 * ACTION_LOADING_WILL_DISMISS marks the end of the start-up loads; without this wait the
	 * update row could be tapped before the update info is known.
	 */
	void start() {
		TestSupport.server();
		act = Robolectric.buildActivity(ActMain.class).setup().get();
		// the start-up loads (config with the update info, home blocks) have ended
		TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> AppConst.ACTION_LOADING_WILL_DISMISS.equals(i.getAction())));
	}

	void click(View v) {
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Sets the server's update version and minimum version, reloads the config and taps row 1 (the
	 * update check). For example, (2, 1) gives an optional upgrade and (2, 2) a forced one.
	 */
	Dialog update(int version, int minVersion) {
		JsonObject info = StandInServer.data("config").getAsJsonObject("update");
		info.addProperty("version", version);
		info.addProperty("minversion", minVersion);
		AppConfig.load();
		click(((ViewGroup) act.findViewById(R.id.listContainer)).getChildAt(1));
		return ShadowDialog.getLatestDialog();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void updateCheckAndModeSwitch() {
		start();
		click(act.findViewById(R.id.rb6_settings));
		ViewGroup list = (ViewGroup) act.findViewById(R.id.listContainer);
		// 3 groups of 3, 1 and 4 rows between lines; the blanked labels all take the update check
		assertEquals(14, list.getChildCount());
		click(list.getChildAt(1));
		// Under the default config the check only toasts that the version is current.
		assertEquals("当前已是最新版本！", ShadowToast.getTextOfLatestToast());
		try {
			Dialog dialog = update(2, 1);
			assertEquals("软件升级", text(dialog, R.id.dlg_tv_title));
			assertEquals("1. 首页改版\n2. 修复已知问题", text(dialog, R.id.dlg_tv_msg));
			assertEquals("暂不升级", text(dialog, R.id.dlg_cancel));
			click(dialog.findViewById(R.id.dlg_ok));
			// Accepting the upgrade queues a download and stores its id under downloadid, which
			// the receiver uses to match the completion broadcast.
			assertTrue(act.getSharedPreferences(UpdateHelper.prefsName, 0).contains("downloadid"));
			long id = act.getSharedPreferences(UpdateHelper.prefsName, 0).getLong("downloadid", -1);
			Intent done = new Intent("android.intent.action.DOWNLOAD_COMPLETE").putExtra("extra_download_id", id);
			// a failed download opens no installer; a finished one does
			android.app.DownloadManager.Request request = shadowOf((android.app.DownloadManager) act.getSystemService("download")).getRequest(id);
			// When the download is marked failed, the receiver starts nothing; after a success it
			// starts an activity with the APK MIME type.
			shadowOf(request).setStatus(android.app.DownloadManager.STATUS_FAILED);
			new UpdateHelper().onReceive(act, done);
			assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
			shadowOf(request).setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
			new UpdateHelper().onReceive(act, done);
			assertEquals("application/vnd.android.package-archive", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
			dialog = update(2, 2);
			// When the minimum version exceeds the installed one, the message says the upgrade is
			// required, and cancel finishes the activity.
			assertEquals("当前软件版本太低，需升级后才能继续使用！", text(dialog, R.id.dlg_tv_msg));
			click(dialog.findViewById(R.id.dlg_cancel));
			assertTrue(act.isFinishing());
		} finally {
			// Restores the default update info and closes the dialog that appears.
			update(1, 1);
		}
		// the mode switch re-skins the tab and ActMain ("" blue, "_1" red)
		try {
			// The mode switch inside row 1 sets the static suffix to "_1" and recolours the top
			// bar; the finally block puts the default back.
			click(list.getChildAt(1).findViewById(R.id.switch_mode));
			assertEquals("_1", AppConfig2.channelSuffix);
			assertEquals(act.getResources().getColor(R.color.title_bg_1), ((ColorDrawable) list.getRootView().findViewById(R.id.lay_top).getBackground()).getColor());
		} finally {
			AppConfig2.channelSuffix = "";
		}
	}

	@Test
	public void activityTabBridgeAndSettingsScreen() throws Exception {
		start();
		// Logged in before the discover tab opens, so the page's bridge can return this user's
		// data.
		Session.login(new JSONObject("{token:'t1',userid:'1001',nickname:'沃友小王',logintype:1,mobile:'13112345678'}"), "1");
		click(act.findViewById(R.id.rb3_discover));
		android.webkit.WebView web = (android.webkit.WebView) act.findViewById(R.id.webView);
		// the page keeps its bridge but reads no local files
		assertFalse(web.getSettings().getAllowFileAccess());
		CommpreObject bridge = (CommpreObject) shadowOf(web).getJavascriptInterface("commpreObject");
		assertEquals("android", bridge.getDtp());
		assertEquals("1001", new JSONObject(bridge.getJsonStr()).getString("userid"));
		// init makes the page call setContactInfo with a JSON string through a javascript: URL.
		bridge.init();
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:setContactInfo('{"));
		// activityFragment is private, so reflection is used to deliver a share result straight to
		// it.
		java.lang.reflect.Field f = ActMain.class.getDeclaredField("activityFragment");
		f.setAccessible(true);
		((ActivityFragment) f.get(act)).onComplete(new ShortMessage(), 0, new HashMap<String, Object>());
		// A completed share calls the page with the success text and logs the platform's name to
		// PageTracker.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("分享成功"));
		assertTrue(ShadowLog.getLogsForTag("PageTracker").stream().anyMatch(l -> l.msg.startsWith("share ShortMessage sms")));
		Session.logout();

		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		View back = set.findViewById(R.id.itmImgBtnBack);
		// The back button shows on a standalone SetActivity and finishes it when clicked.
		assertEquals(View.VISIBLE, back.getVisibility());
		click(back);
		assertTrue(set.isFinishing());
		// recreated (e.g. turned): the restored settings page alone, with its back button
		set = Robolectric.buildActivity(SetActivity.class).setup().recreate().get();
		// After recreation the frame holds one child, so the restored settings page is not added a
		// second time.
		assertEquals(1, ((ViewGroup) set.findViewById(R.id.wsh_content_frame)).getChildCount());
		assertEquals(View.VISIBLE, set.findViewById(R.id.itmImgBtnBack).getVisibility());
	}
}
