package com.seldarel.wcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.seldarel.wcloud.cache.SharePreferenceUtil;
import com.seldarel.wcloud.httputils.HttpApiString;
import com.seldarel.wcloud.jpush.PushDialog;
import com.seldarel.wcloud.ui.browser.BrowserDetailActivity;
import com.seldarel.wcloud.ui.browser.X5BrowserDetailActivity;
import com.seldarel.wcloud.ui.buscard.BusCardManager;
import com.seldarel.wcloud.ui.notice.SystemNoticeListView;
import com.seldarel.wcloud.ui.tabhost.TabHostFragmentActivity;
import com.seldarel.wcloud.ui.userinfo.UserInfoActivity;
import com.seldarel.wcloud.ui.utils.TimeUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import wcloud.stub.StandInServer;

/** The splash version's screens past the home tab, reached from the splash start, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreensTest {
	private SharePreferenceUtil prefs;
	private TabHostFragmentActivity tabs;

	/** A launch after the guide was seen: splash, skip, tab host with the home tab filled and the config loaded. */
	@Before
	public void start() {
		TestSupport.server();
		prefs = new SharePreferenceUtil(RuntimeEnvironment.getApplication());
		prefs.setBoolean(false);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestSupport.waitFor(() -> !prefs.getUuid().isEmpty() && (int) ReflectionHelpers.getStaticField(BusCardManager.class, "_newestVersion") > 0);
		splash.findViewById(R.id.skip_tv).performClick();
		tabs = open(TabHostFragmentActivity.class);
		TestSupport.waitFor(() -> ((AdapterView<?>) tabs.findViewById(R.id.daily_gridView)).getAdapter().getCount() > 0);
	}

	/** Waits for the app to start a screen of that class (skipping the others it started) and returns its intent. */
	private static Intent started(String cls) {
		Intent[] found = new Intent[1];
		TestSupport.waitFor(() -> {
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
				if (i.getComponent() != null && cls.equals(i.getComponent().getClassName())) found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	private static <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls, started(cls.getName())).setup().get();
	}

	/** A link tapped on the start page: the client decides, the page's history gets both entries. */
	private static void link(ShadowWebView page, String url) {
		page.pushEntryToHistory(page.getLastLoadedUrl());
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(null, url));
		page.pushEntryToHistory(url);
	}

	/** The title bar item of a navbar screen: 0 back, 1 close, 2 title, 3 right. */
	private static TextView nav(Activity a, int item) {
		ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		return (TextView) ((ViewGroup) root.getChildAt(0)).getChildAt(item);
	}

	private static ShadowWebView web(View x5) {
		return shadowOf((android.webkit.WebView) ((ViewGroup) x5).getChildAt(0));
	}

	private void menu(int item) {
		tabs.findViewById(R.id.home_right_iv).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	@Test
	public void webTabLoadsWithUuidAndBrowsesInPlace() {
		tabs.findViewById(R.id.tab2_ll).performClick();
		TestSupport.waitFor(() -> tabs.findViewById(R.id.webView) != null);
		View x5 = tabs.findViewById(R.id.webView), left = tabs.findViewById(R.id.navbar_left_button);
		ShadowWebView page = web(x5);
		assertEquals(HttpApiString.activity_index + "?uuid=" + prefs.getUuid(), page.getLastLoadedUrl());
		assertTrue(((android.webkit.WebView) ((ViewGroup) x5).getChildAt(0)).getSettings().getUserAgentString().endsWith(",uuid:" + prefs.getUuid() + "]"));
		assertEquals(View.GONE, left.getVisibility());
		link(page, "http://127.0.0.1/web/a.html");
		assertEquals("http://127.0.0.1/web/a.html", page.getLastLoadedUrl());
		assertEquals(View.VISIBLE, left.getVisibility());
		page.getWebChromeClient().onReceivedTitle(null, "活动页");
		assertEquals("活动页", ((TextView) tabs.findViewById(R.id.title_tv)).getText().toString());
		left.performClick();
		assertEquals(1, page.getGoBackInvocations());
		tabs.findViewById(R.id.refersh_iv).performClick();
		assertEquals(1, page.getReloadInvocations());
	}

	@Test
	public void webPagesShowTheirTitleAndGoBackInThePageFirst() {
		tabs.findViewById(R.id.home_one_key_query_tv).performClick();
		X5BrowserDetailActivity x5 = open(X5BrowserDetailActivity.class);
		ShadowWebView page = web(x5.findViewById(R.id.webView1));
		assertEquals("一键查询", nav(x5, 2).getText().toString());
		assertEquals(HttpApiString.one_key_query + "?uuid=" + prefs.getUuid(), page.getLastLoadedUrl());
		link(page, "http://127.0.0.1/web/b.html");
		assertEquals(View.VISIBLE, nav(x5, 1).getVisibility());
		nav(x5, 3).performClick();
		assertEquals(1, page.getReloadInvocations());
		x5.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, page.getGoBackInvocations());
		assertFalse(x5.isFinishing());
		nav(x5, 1).performClick();
		assertTrue(x5.isFinishing());

		menu(R.id.agreement_layout);
		BrowserDetailActivity detail = open(BrowserDetailActivity.class);
		page = web(detail.findViewById(R.id.webView));
		assertEquals("用户协议", nav(detail, 2).getText().toString());
		link(page, "http://127.0.0.1/web/c.html");
		nav(detail, 0).performClick();
		assertEquals(1, page.getGoBackInvocations());
		nav(detail, 0).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void homeMenuOpensProfileAndPages() {
		menu(R.id.edit_info_layout);
		UserInfoActivity info = open(UserInfoActivity.class);
		JsonObject user = StandInServer.data("splash").getAsJsonObject("users").getAsJsonObject(prefs.getUuid());
		assertEquals(user.get("nickName").getAsString(), ((EditText) info.findViewById(R.id.nickname_ev)).getText().toString());
		assertEquals(user.get("headImgUrl").getAsString().replace("{server}", TestSupport.server()), info.getIntent().getStringExtra("avatar_url"));

		menu(R.id.aboutus_layout);
		BrowserDetailActivity about = open(BrowserDetailActivity.class);
		assertEquals("关于我们", nav(about, 2).getText().toString());
		assertEquals(HttpApiString.aboutPath + "?uuid=" + prefs.getUuid(), web(about.findViewById(R.id.webView)).getLastLoadedUrl());

		prefs.setUuid("");
		menu(R.id.edit_info_layout);
		TestSupport.waitFor(() -> "缺少用户标识".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void profileTakesACroppedPictureAndANewNickname() throws Exception {
		menu(R.id.edit_info_layout);
		UserInfoActivity info = open(UserInfoActivity.class);
		ShadowActivity screen = shadowOf(info);
		info.findViewById(R.id.avatar_iv).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent pick = screen.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = screen.getNextStartedActivityForResult().intent;
		assertEquals(200, crop.getIntExtra("outputX", 0));
		File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.getParentFile().mkdirs();
		try (FileOutputStream jpeg = new FileOutputStream(out)) {
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
		}
		screen.receiveResult(crop, Activity.RESULT_OK, new Intent());
		((EditText) info.findViewById(R.id.nickname_ev)).setText("新昵称");
		nav(info, 3).performClick();
		TestSupport.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

		menu(R.id.edit_info_layout);
		Intent again = started(UserInfoActivity.class.getName());
		assertEquals("新昵称", again.getStringExtra("nickName"));
		assertTrue(again.getStringExtra("avatar_url").startsWith(TestSupport.server() + "/files/"));
	}

	@Test
	public void noticesListTheServersNotices() {
		tabs.findViewById(R.id.message_iv).performClick();
		SystemNoticeListView notices = open(SystemNoticeListView.class);
		ListView list = notices.findViewById(R.id.notice_lv);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("公交卡功能上线，欢迎体验", ((TextView) row.findViewById(R.id.notice_content_tv)).getText().toString());
		assertEquals(TimeUtils.getTime1(1716854400L), ((TextView) row.findViewById(R.id.notice_time_tv)).getText().toString());
	}

	private TextView busCard(int installedVersion) {
		if (installedVersion > 0) {
			PackageInfo card = new PackageInfo();
			card.packageName = BusCardManager.PACKAGE_NAME;
			card.versionCode = installedVersion;
			shadowOf(tabs.getPackageManager()).installPackage(card);
		}
		AdapterView<?> daily = tabs.findViewById(R.id.daily_gridView);
		daily.performItemClick(daily.getAdapter().getView(0, null, daily), 0, 0);
		Dialog dlg = ShadowDialog.getLatestDialog();
		return dlg == null || !dlg.isShowing() ? null : (TextView) dlg.findViewById(R.id.dlg_tv_msg);
	}

	@Test
	public void busCardInstallsUpgradesOrOpens() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		JsonObject ptcard = StandInServer.data("splash").getAsJsonObject("ptcard");
		assertEquals(ptcard.get("installtips").getAsString(), busCard(0).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_cancel).performClick();

		assertEquals(ptcard.get("mustupgradetips").getAsString(), busCard(20).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
		TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals("stand-in bus card package", new String(java.nio.file.Files.readAllBytes(new File(installer.getData().getPath()).toPath()), "UTF-8"));

		assertEquals(ptcard.get("upgradetips").getAsString(), busCard(30).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_cancel).performClick();
		Intent card = started("com.unicom.ptcard.activities.login.Login");
		assertEquals(StandInServer.data("splash").getAsJsonObject("defaultUser").get("mobile").getAsString(), card.getStringExtra("mobile_num"));

		ShadowDialog.reset();
		assertEquals(null, busCard(34));
		started("com.unicom.ptcard.activities.login.Login");
	}

	@Test
	public void pushDialogShowsTheMessageAndCancelCloses() {
		Intent push = new Intent(RuntimeEnvironment.getApplication(), PushDialog.class).putExtra("pushid", "9").putExtra("message", "您有一条新消息").putExtra("type", "1");
		PushDialog dialog = Robolectric.buildActivity(PushDialog.class, push).setup().get();
		assertEquals("您有一条新消息", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		dialog.findViewById(R.id.cancelbut).performClick();
		assertTrue(dialog.isFinishing());
	}
}
