package com.seldarel.wcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seldarel.wcloud.cache.SharePreferenceUtil;
import com.seldarel.wcloud.httputils.HttpApiString;
import com.seldarel.wcloud.jpush.PushDialog;
import com.seldarel.wcloud.ui.adapter.NoticeAdapter;
import com.seldarel.wcloud.ui.adapter.SystemNoticeAdapter;
import com.seldarel.wcloud.ui.browser.BrowserTabActivity;
import com.seldarel.wcloud.ui.browser.BrowserDetailActivity;
import com.seldarel.wcloud.ui.browser.X5BrowserDetailActivity;
import com.seldarel.wcloud.ui.buscard.BaseDialog;
import com.seldarel.wcloud.ui.buscard.BusCardManager;
import com.seldarel.wcloud.ui.notice.SystemNoticeListView;
import com.seldarel.wcloud.ui.tabhost.TabHostFragmentActivity;
import com.seldarel.wcloud.ui.userinfo.UserInfoActivity;
import com.seldarel.wcloud.ui.utils.TimeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import wcloud.stub.StandInServer;

/** The splash version's screens past the home tab, reached from the splash start, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreensTest {
	/**
	 * The class name of the bus card app's login screen, used to match the intents started when
	 * the card opens.
	 */
	private static final String CARD = "com.unicom.ptcard.activities.login.Login";
	/**
	 * The application's shadow, which records started activities and the latest popup window for
	 * every screen.
	 */
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
	private final SharePreferenceUtil prefs = new SharePreferenceUtil(RuntimeEnvironment.getApplication());
	private JsonObject data;
	private TabHostFragmentActivity tabs;

	/** A launch after the guide was seen: splash (config loaded), skip, tab host with the home tab filled. */
	@Before
	public void start() {
		TestSupport.server();
		data = StandInServer.data("splash");
		// Marking the guide as seen makes the splash skip it, so the skip button leads straight to
		// the tab host.
		prefs.setFirstIn(false);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// BusCardManager's private static _newestVersion becomes positive once the splash's config
		// load has finished, so it is read by reflection as the signal to go on.
		TestSupport.waitFor(() -> (int) ReflectionHelpers.getStaticField(BusCardManager.class, "_newestVersion") > 0);
		splash.findViewById(R.id.skip_tv).performClick();
		tabs = open(TabHostFragmentActivity.class);
		// The home grid's adapter fills asynchronously; any item at all means the home tab is
		// loaded.
		TestSupport.waitFor(() -> grid().getAdapter().getCount() > 0);
	}

	private AdapterView<?> grid() {
		return tabs.findViewById(R.id.daily_gridView);
	}

	/** Waits for the app to start that class (skipping what else it started) and returns the intent. */
	private Intent started(String cls) {
		// A one-element array lets the lambda hand its match back out.
		Intent[] found = new Intent[1];
		TestSupport.waitFor(() -> {
			// Every poll drains all intents started so far and keeps the last one whose class
			// matches, so unrelated starts cannot block later lookups.
			for (Intent i; (i = app.getNextStartedActivity()) != null;)
				if (i.getComponent() != null && cls.equals(i.getComponent().getClassName())) found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	private <T extends Activity> T open(Class<T> cls) {
		// The activity is built from the intent the app really started, so its extras (title,
		// URLs, nickname) are the ones under test.
		return Robolectric.buildActivity(cls, started(cls.getName())).setup().get();
	}

	/** A link tapped on the start page: the client decides, the page's history gets both entries. */
	private static void link(ShadowWebView page, String url) {
		// A true result means the client took over the load; the tests then see the link as the
		// last loaded URL.
		page.pushEntryToHistory(page.getLastLoadedUrl());
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(null, url));
		page.pushEntryToHistory(url);
	}

	/** A navbar screen's title bar item: 0 back, 1 close, 2 title, 3 right. */
	private static TextView nav(Activity a, int item) {
		// The content root's first child is the title bar, whose children are numbered as in the
		// javadoc above.
		View root = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		return (TextView) ((ViewGroup) ((ViewGroup) root).getChildAt(0)).getChildAt(item);
	}

	private static android.webkit.WebView web(View x5) {
		// The X5 view holds the platform WebView as its first child, and that is what
		// ShadowWebView inspects.
		return (android.webkit.WebView) ((ViewGroup) x5).getChildAt(0);
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/**
	 * Opens the popup from the home screen's right icon and taps an item in it. The popup is found
	 * through the application shadow, not through the activity.
	 */
	private void menu(int item) {
		tabs.findViewById(R.id.home_right_iv).performClick();
		app.getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	@Test
	public void webTabLoadsWithUuidAndBrowsesInPlace() {
		tabs.findViewById(R.id.tab2_ll).performClick();
		TestSupport.waitFor(() -> tabs.findViewById(R.id.webView) != null);
		android.webkit.WebView web = web(tabs.findViewById(R.id.webView));
		ShadowWebView page = shadowOf(web);
		View left = tabs.findViewById(R.id.navbar_left_button);
		// The web tab loads activity_index with the device uuid as a query parameter, and the user
		// agent ends with ",uuid:<uuid>]".
		assertEquals(HttpApiString.activity_index + "?uuid=" + prefs.getUuid(), page.getLastLoadedUrl());
		assertTrue(web.getSettings().getUserAgentString().endsWith(",uuid:" + prefs.getUuid() + "]"));
		// The back button is hidden on the start page and shown once a link has been followed in
		// place.
		assertEquals(View.GONE, left.getVisibility());
		link(page, "http://127.0.0.1/web/a.html");
		assertEquals("http://127.0.0.1/web/a.html", page.getLastLoadedUrl());
		assertEquals(View.VISIBLE, left.getVisibility());
		page.getWebChromeClient().onReceivedTitle(null, "活动页");
		assertEquals("活动页", text(tabs.findViewById(R.id.title_tv)));
		left.performClick();
		tabs.findViewById(R.id.refersh_iv).performClick();
		// Back and refresh each act exactly once on the page: one goBack and one reload.
		assertEquals(1, page.getGoBackInvocations());
		assertEquals(1, page.getReloadInvocations());
	}

	@Test
	public void webTabComesBackWithItsPageWhenTheScreenIsRecreated() {
		// The test keeps its own controller so that it can recreate the tab host.
		ActivityController<TabHostFragmentActivity> host = Robolectric.buildActivity(TabHostFragmentActivity.class).setup();
		host.get().findViewById(R.id.tab3_ll).performClick();
		TestSupport.waitFor(() -> host.get().findViewById(R.id.webView) != null);
		host.recreate();
		TestSupport.waitFor(() -> host.get().findViewById(R.id.webView) != null);
		// After recreation tab 3's web view comes back with mine_index and the uuid, not the home
		// web page.
		assertEquals(HttpApiString.mine_index + "?uuid=" + prefs.getUuid(), shadowOf(web(host.get().findViewById(R.id.webView))).getLastLoadedUrl());
	}

	@Test
	public void webPagesShowTheirTitleAndGoBackInThePageFirst() {
		tabs.findViewById(R.id.home_one_key_query_tv).performClick();
		X5BrowserDetailActivity x5 = open(X5BrowserDetailActivity.class);
		ShadowWebView page = shadowOf(web(x5.findViewById(R.id.webView1)));
		assertEquals("一键查询", text(nav(x5, 2)));
		// The one-key query screen loads one_key_query with the uuid and shows 一键查询 in its title
		// slot.
		assertEquals(HttpApiString.one_key_query + "?uuid=" + prefs.getUuid(), page.getLastLoadedUrl());
		link(page, "http://127.0.0.1/web/b.html");
		nav(x5, 3).performClick();
		assertEquals(1, page.getReloadInvocations());
		// With history behind it, the back key goes back in the page and leaves the screen open;
		// only the close item (1) finishes it.
		x5.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, page.getGoBackInvocations());
		assertFalse(x5.isFinishing());
		nav(x5, 1).performClick();
		assertTrue(x5.isFinishing());

		menu(R.id.agreement_layout);
		BrowserDetailActivity detail = open(BrowserDetailActivity.class);
		page = shadowOf(web(detail.findViewById(R.id.webView)));
		assertEquals("用户协议", text(nav(detail, 2)));
		link(page, "http://127.0.0.1/web/c.html");
		// In BrowserDetailActivity the back item (0) first goes back in the page, and a second tap
		// finishes the screen.
		nav(detail, 0).performClick();
		assertEquals(1, page.getGoBackInvocations());
		nav(detail, 0).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void homeMenuOpensProfileAndPages() {
		menu(R.id.edit_info_layout);
		UserInfoActivity info = open(UserInfoActivity.class);
		JsonObject user = data.getAsJsonObject("users").getAsJsonObject(prefs.getUuid());
		assertEquals(user.get("nickName").getAsString(), text(info.findViewById(R.id.nickname_ev)));
		assertEquals(user.get("headImgUrl").getAsString().replace("{server}", TestSupport.server()), info.getIntent().getStringExtra("avatar_url"));

		menu(R.id.aboutus_layout);
		Intent about = started(BrowserDetailActivity.class.getName());
		assertEquals("关于我们", about.getStringExtra("title"));
		// The about item starts BrowserDetailActivity with the title 关于我们 and aboutPath as its
		// linkUrl.
		assertEquals(HttpApiString.aboutPath, about.getStringExtra("linkUrl"));

		// With an empty uuid, the profile item shows the toast 缺少用户标识 and does not open the
		// screen.
		prefs.setUuid("");
		menu(R.id.edit_info_layout);
		TestSupport.waitFor(() -> "缺少用户标识".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes real images: an empty file is none
	public void profileTakesACroppedPictureAndANewNickname() throws Exception {
		menu(R.id.edit_info_layout);
		UserInfoActivity info = open(UserInfoActivity.class);
		ShadowActivity screen = shadowOf(info);
		info.findViewById(R.id.avatar_iv).performClick();
		app.getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		// Answers the gallery pick with a content URI. That answer makes the screen start a crop
		// whose output file is given in EXTRA_OUTPUT.
		screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = screen.getNextStartedActivityForResult().intent;
		File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The parent folder is created so the test can write the crop's output file, as the crop
		// app would.
		out.getParentFile().mkdirs();
		// the crop app writes its output file and returns no intent; an empty output shows nothing
		new FileOutputStream(out).close();
		screen.receiveResult(crop, Activity.RESULT_OK, null);
		assertEquals("图片读取失败", ShadowToast.getTextOfLatestToast());
		try (FileOutputStream jpeg = new FileOutputStream(out)) {
			// An 8×8 JPEG is a real image, so the same crop result now loads and the save can go
			// ahead.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		}
		screen.receiveResult(crop, Activity.RESULT_OK, null);
		((TextView) info.findViewById(R.id.nickname_ev)).setText("新昵称");
		// The right title item saves the nickname and picture, and 修改成功 confirms the save.
		nav(info, 3).performClick();
		TestSupport.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

		menu(R.id.edit_info_layout);
		Intent again = started(UserInfoActivity.class.getName());
		assertEquals("新昵称", again.getStringExtra("nickName"));
		assertTrue(again.getStringExtra("avatar_url").startsWith(TestSupport.server() + "/files/"));
		assertFalse(info.getIntent().getStringExtra("avatar_url").equals(again.getStringExtra("avatar_url")));
	}

	@Test
	public void noticesListTheServersNotices() {
		tabs.findViewById(R.id.message_iv).performClick();
		AdapterView<?> list = open(SystemNoticeListView.class).findViewById(R.id.notice_lv);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("公交卡功能上线，欢迎体验", text(row.findViewById(R.id.notice_content_tv)));
		// Row 1's time is shown as TimeUtils.getTime1 of the notice's seconds value.
		// NoticeAdapter, given the same list data, formats it the same way.
		assertEquals(TimeUtils.getTime1(1716854400L), text(row.findViewById(R.id.notice_time_tv)));
		row = new NoticeAdapter(tabs, ((SystemNoticeAdapter) list.getAdapter()).listData).getView(1, null, list);
		assertEquals(TimeUtils.getTime1(1716854400L), text(row.findViewById(R.id.notice_time_tv)));
	}

	/** Taps the bus card item with that version installed (0: none) and returns the dialog's message. */
	private String busCard(int installed) {
		// A positive version installs the card package with that versionCode, and 0 leaves it
		// uninstalled. Each later install replaces the previous one.
		if (installed > 0) {
			PackageInfo card = new PackageInfo();
			card.packageName = BusCardManager.PACKAGE_NAME;
			card.versionCode = installed;
			shadowOf(tabs.getPackageManager()).installPackage(card);
		}
		// The reset lets a tap that shows no dialog return null instead of an earlier dialog's
		// message.
		ShadowDialog.reset();
		// Grid item 0 is the bus card entry.
		grid().performItemClick(null, 0, 0);
		return ShadowDialog.getLatestDialog() == null ? null : text(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_tv_msg));
	}

	@Test
	public void busCardInstallsUpgradesOrOpens() throws Exception {
		// Storage is marked mounted first, because the upgrade path below ends in a downloaded
		// package file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		JsonObject ptcard = data.getAsJsonObject("ptcard");
		// No card app installed gives the install tips; version 20 needs an upgrade; version 30
		// may upgrade; version 34 opens the app with no dialog.
		assertEquals(ptcard.get("installtips").getAsString(), busCard(0));
		// a tag's left drawable shows at its own size
		TextView tagged = new TextView(tabs);
		tagged.setTag("drawableLeft:splash_item_edit");
		((BaseDialog) ShadowDialog.getLatestDialog()).setNewStyles(tagged);
		assertTrue(tagged.getCompoundDrawables()[0].getBounds().width() > 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_cancel).performClick();

		assertEquals(ptcard.get("mustupgradetips").getAsString(), busCard(20));
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
		TestSupport.waitFor(() -> app.peekNextStartedActivity() != null);
		Intent installer = app.getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals("stand-in bus card package", new String(Files.readAllBytes(new File(installer.getData().getPath()).toPath()), "UTF-8"));

		assertEquals(ptcard.get("upgradetips").getAsString(), busCard(30));
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_cancel).performClick();
		assertEquals(data.getAsJsonObject("defaultUser").get("mobile").getAsString(), started(CARD).getStringExtra("mobile_num"));

		assertEquals(null, busCard(34));
		// Drains the card start from the version-34 tap, so the next lookup sees only the next
		// start.
		started(CARD);
		// the number cannot be had (the service is down): the card app opens without one
		JsonElement user = data.remove("defaultUser");
		grid().performItemClick(null, 0, 0);
		Intent card = started(CARD);
		// The user is put back before the assertion, so the shared data is restored even if the
		// check fails.
		data.add("defaultUser", user);
		// With no number to be had, "mobile_num" is the empty string, not missing.
		assertEquals("", card.getStringExtra("mobile_num"));
	}

	@Test
	public void pushDialogShowsTheMessageAndCancelCloses() {
		// The push screen takes its text from the "message" extra; "pushid" and "type" go with it,
		// as in a real push.
		Intent push = new Intent().putExtra("pushid", "9").putExtra("message", "您有一条新消息").putExtra("type", "1");
		PushDialog dialog = Robolectric.buildActivity(PushDialog.class, push).setup().get();
		assertEquals("您有一条新消息", text(dialog.findViewById(R.id.title)));
		dialog.findViewById(R.id.cancelbut).performClick();
		assertTrue(dialog.isFinishing());
	}
}
