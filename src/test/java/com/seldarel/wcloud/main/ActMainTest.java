/*
 * Starts ActMain against the server helper and checks its home, store, me and discover tabs,
 * search, broadcasts, push handling, the HTTP layer and the first-run dialogs. setUp clears the
 * session and waits until the home modules are filled from the server, so every test begins on a
 * loaded home page. Started activities are read one by one from the application's queue, views are
 * searched by id in the activity, and text() reads a label from a view or its nested children.
 * Some tests change shared server data or static state and put it back in a finally block or right
 * away.
 */
package com.seldarel.wcloud.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import com.google.gson.JsonArray;
import com.seldarel.wcloud.ActMain;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.Session;
import com.seldarel.wcloud.TestSupport;
import com.seldarel.wcloud.data.AppData;
import com.seldarel.wcloud.login.ActLogin;
import com.seldarel.wcloud.ui.buscard.HttpProxy;
import com.seldarel.wcloud.ui.buscard.HttpUtils;
import com.seldarel.wcloud.ui.browser.X5BrowserDetailActivity;

import wcloud.stub.BlocksApi;
import wcloud.stub.StandInServer;

/** ActMain (the main version's start) and its home, store, me tabs, search and push against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ActMainTest {
	/**
	 * Kept so tests can pause, stop, destroy or send a new intent to the same activity.
	 */
	ActivityController<ActMain> controller;
	ActMain act;

	@Before
	public void setUp() {
		TestSupport.server();
		Session.logout();
		controller = Robolectric.buildActivity(ActMain.class).setup();
		act = controller.get();
		// group may return null until the home layout is inflated, so both the null check and a
		// non-empty module list are awaited.
		TestSupport.waitFor(() -> group(R.id.relay_modules) != null && group(R.id.relay_modules).getChildCount() > 0);
	}

	ViewGroup group(int id) {
		return (ViewGroup) act.findViewById(id);
	}

	void click(View v) {
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Takes the next started intent from the application's queue, so each call moves on by one; it
	 * is null once the queue is empty.
	 */
	Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * A TextView gives its text, a non-empty ViewGroup gives the text of its last child (looked up
	 * the same way), and anything else gives "". A tile with an image and a label, for example,
	 * yields the label.
	 */
	static String text(View v) {
		return v instanceof TextView ? ((TextView) v).getText().toString() : v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0
				? text(((ViewGroup) v).getChildAt(((ViewGroup) v).getChildCount() - 1)) : "";
	}

	/**
	 * Page views are logged under the PageTracker tag as "page " plus the page name.
	 */
	boolean logged(String page) {
		return ShadowLog.getLogsForTag("PageTracker").stream().anyMatch(l -> l.msg.equals("page " + page));
	}

	@Test
	public void startShowsHomeFromServerAndMoreServices() {
		assertTrue(((RadioButton) act.findViewById(R.id.rb1_home)).isChecked());
		assertTrue(logged("index"));
		// After the first start the launch counter in rateinfo is 1.
		assertEquals(1, act.getSharedPreferences("rateinfo", 0).getLong("rate_num", 0));
		// 8 modules: five tiles and 更多服务, then the activity row (4 cells + dividers), the query row, a banner of 3
		ViewGroup modules = group(R.id.relay_modules);
		// Six module children: five tiles and the more-services tile at index 5.
		assertEquals(6, modules.getChildCount());
		assertEquals("更多服务", text(modules.getChildAt(5)));
		// Seven children: four activity cells with three dividers between them.
		assertEquals(7, group(R.id.linearlayout_activity).getChildCount());
		assertEquals(3, group(R.id.linearlayout_BannerPoint).getChildCount());
		// the banner turns every 5 s, not while the screen is touched
		android.support.v4.view.ViewPager banner = (android.support.v4.view.ViewPager) act.findViewById(R.id.Piclayout);
		// Five seconds move the banner on by one page. After a touch down with no touch up, ten
		// more seconds leave it where it was.
		int page = banner.getCurrentItem();
		ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(page + 1, banner.getCurrentItem());
		act.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(page + 1, banner.getCurrentItem());
		// the more menu's 帮助 and the message icon (login first)
		click(act.findViewById(R.id.title_bar_btn_more));
		// The first item of the more menu's popup is help, which opens the help page.
		click(((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0));
		assertTrue(next().getStringExtra("linkUrl").endsWith("/web/help.html"));
		click(act.findViewById(R.id.imageMsg));
		assertEquals(ActLogin.class.getName(), next().getComponent().getClassName());
		// The more tile starts MoreBlocksActivity; it is built from that same intent so it gets
		// the intent's extras.
		click(modules.getChildAt(5));
		Intent more = next();
		MoreBlocksActivity blocks = Robolectric.buildActivity(MoreBlocksActivity.class, more).setup().get();
		ViewGroup grid = (ViewGroup) blocks.findViewById(R.id.more_blocks);
		assertEquals(8, grid.getChildCount());
		ImageView icon = (ImageView) grid.getChildAt(7).findViewById(R.id.wsh_item_image);
		// Icons load asynchronously, so the drawable is awaited rather than expected right after
		// setup.
		TestSupport.waitFor(() -> icon.getDrawable() != null);
		// Grid item 5 opens settings without login, while item 0 needs login and goes to ActLogin
		// first.
		click(grid.getChildAt(5));
		assertEquals("com.seldarel.wcloud.main.SetActivity", next().getComponent().getClassName());
		click(grid.getChildAt(0));
		assertEquals(ActLogin.class.getName(), next().getComponent().getClassName());
		// a web tile: the banner's page
		click(act.findViewById(R.id.linearlayout_query).findViewById(R.id.itm_image));
		assertEquals(ActLogin.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void searchFindsBlocksAndBackReturnsHome() throws Exception {
		click(act.findViewById(R.id.id_ed_sear));
		// Opening search blocks exit and hides the home story.
		assertTrue(act.exitBlocked);
		assertEquals(View.GONE, act.findViewById(R.id.story).getVisibility());
		((TextView) act.findViewById(R.id.wsh_et_keyword)).setText("查询");
		// The search runs 1.5 s of wall-clock time after the last key, so the thread really
		// sleeps; the looper is then idled by the same amount to run what was posted.
		Thread.sleep(1600); // the search waits 1.5 s of the wall clock after the last key
		ShadowLooper.idleMainLooper(1600, java.util.concurrent.TimeUnit.MILLISECONDS);
		TestSupport.waitFor(() -> group(R.id.wsh_results).getChildCount() > 0);
		ViewGroup results = group(R.id.wsh_results);
		// 首页: 话费查询, 余额查询, 套餐查询, 违章查询
		assertEquals("首页", text(results.getChildAt(0)));
		// Five children: the group header and four results.
		assertEquals(5, results.getChildCount());
		// Result child 2 is the first after the header, and it opens its page in the browser
		// activity.
		click(results.getChildAt(2));
		Intent page = next();
		assertEquals(X5BrowserDetailActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("linkUrl").endsWith("/web/yue.html"));
		// Back first goes through onKeyUp and onBackPressed; it closes search, lifts the exit
		// block and shows the story again.
		act.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		act.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertFalse(act.exitBlocked);
		assertEquals(View.VISIBLE, act.findViewById(R.id.story).getVisibility());
	}

	@Test
	public void tabsStoreMeDiscoverAndLogout() throws Exception {
		click(act.findViewById(R.id.rb3_discover));
		// Discover needs login: tapping it logs out opens ActLogin and leaves home checked.
		assertEquals(ActLogin.class.getName(), next().getComponent().getClassName());
		assertTrue(((RadioButton) act.findViewById(R.id.rb1_home)).isChecked());
		click(act.findViewById(R.id.rb2_store));
		TestSupport.waitFor(() -> group(R.id.content) != null && act.findViewById(R.id.banner_pager) != null
				&& act.findViewById(R.id.store_top_view).getVisibility() == View.VISIBLE);
		assertTrue(logged("shop"));
		// store: 3 groups of title + images
		ViewGroup store = (ViewGroup) ((View) act.findViewById(R.id.store_top_view).getParent()).findViewById(R.id.content);
		// Six children: a title and an image row for each of three groups.
		assertEquals(6, store.getChildCount());
		click(act.findViewById(R.id.rb4_me));
		TestSupport.waitFor(() -> group(R.id.wsh_me_blocks_view).getChildCount() > 0);
		assertEquals("未登录", text(act.findViewById(R.id.wsh_user_name)));
		assertEquals("点击登录", text(act.findViewById(R.id.wsh_btn_remove)));
		// icon row: 4 icons and 3 dividers; list: 3 rows with dividers and 设置密码 (hidden)
		assertEquals(7, group(R.id.wsh_me_blocks_view).getChildCount());
		assertEquals(7, group(R.id.wsh_blocks_view).getChildCount());
		click(act.findViewById(R.id.wsh_btn_remove));
		assertEquals(ActLogin.class.getName(), next().getComponent().getClassName());

		// Logging in by Session alone does not refresh the me tab; the Login broadcast does.
		Session.login(new JSONObject("{token:'t1',userid:'1001',nickname:'沃友小王',logintype:0,mobile:'13112345678'}"), "1");
		act.sendBroadcast(new Intent("com.seldarel.wcloud.action.Login"));
		ShadowLooper.idleMainLooper();
		assertEquals("沃友小王", text(act.findViewById(R.id.wsh_user_name)));
		click(act.findViewById(R.id.wsh_user_name));
		assertEquals("com.seldarel.wcloud.ui.ModifyUserInfoActivity", next().getComponent().getClassName());
		// Child 6 is the last of the four icons (dividers sit at the odd indices), and it opens
		// settings.
		click(group(R.id.wsh_me_blocks_view).getChildAt(6).findViewById(R.id.wsh_item_image));
		assertEquals("com.seldarel.wcloud.main.SetActivity", next().getComponent().getClassName());
		View password = act.findViewById(R.id.me_sou);
		// The set-password row shows once a user is logged in, and clicking it opens a dialog.
		assertEquals(View.VISIBLE, password.getVisibility());
		click(password);
		assertNotNull(ShadowDialog.getLatestDialog());
		// Logout asks for confirmation: cancel keeps the session, ok ends it and resets the name
		// label.
		click(act.findViewById(R.id.wsh_btn_remove));
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("您确定要退出登录吗？", text(confirm.findViewById(R.id.dlg_tv_msg)));
		click(confirm.findViewById(R.id.dlg_cancel));
		assertTrue(Session.isLoggedIn());
		click(act.findViewById(R.id.wsh_btn_remove));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok));
		assertFalse(Session.isLoggedIn());
		assertEquals("未登录", text(act.findViewById(R.id.wsh_user_name)));
	}

	@Test
	public void meTabShowsEveryListBlock() {
		// a second list block: both lists stay (two of 3 rows and dividers) above 设置密码
		JsonArray me = StandInServer.data("blocks").getAsJsonArray("me");
		// Appends a copy of the list block at index 1 to the shared blocks data; the finally block
		// removes that copy at index 2 and reloads, so later tests see the original data.
		me.add(me.get(1).deepCopy());
		try {
			AppData.getInstance().load();
			click(act.findViewById(R.id.rb4_me));
			// With two list blocks the list view has 13 children, six more than the 7 of the
			// single list.
			assertEquals(13, group(R.id.wsh_blocks_view).getChildCount());
		} finally {
			me.remove(2);
			AppData.getInstance().load();
		}
	}

	@Test
	public void destroyUnregistersTheHomeReceiver() {
		// After destroy, nothing in the application still receives the "navigation" action.
		controller.pause().stop().destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("navigation")));
	}

	@Test
	public void broadcastsBackExitAndLinks() throws Exception {
		// The "my" broadcast switches to the me tab.
		act.sendBroadcast(new Intent("my"));
		ShadowLooper.idleMainLooper();
		assertTrue(((RadioButton) act.findViewById(R.id.rb4_me)).isChecked());
		// a link with the app's scheme opens its screen
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("wodongshanghai://main.SetActivity")));
		assertEquals("com.seldarel.wcloud.main.SetActivity", next().getComponent().getClassName());
		// push: bound at start (registered with the server); a clicked notification opens its task's page through ActMain
		TestSupport.waitFor(() -> BlocksApi.registered().size() > 0);
		Intent click = new Intent("com.baidu.android.pushservice.action.notification.CLICK").setPackage(act.getPackageName());
		// a notification without custom content opens nothing
		act.sendBroadcast(new Intent(click));
		ShadowLooper.idleMainLooper();
		assertEquals(null, next());
		// With custom_content holding a task id, the click starts ActMain with that task's page as
		// its data.
		act.sendBroadcast(click.putExtra("custom_content", "{\"taskid\":\"1001\"}"));
		TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent task = next();
		assertEquals(ActMain.class.getName(), task.getComponent().getClassName());
		assertTrue(task.getDataString().endsWith("/web/liuliang.html"));
		Session.login(new JSONObject("{token:'t2',userid:'1001',logintype:1}"), "1");
		// WillLogout ends a session logged in with login type 1, and WillExitApplication finishes
		// the activity.
		act.sendBroadcast(new Intent("com.seldarel.wcloud.action.WillLogout"));
		ShadowLooper.idleMainLooper();
		assertFalse(Session.isLoggedIn());
		act.sendBroadcast(new Intent("com.seldarel.wcloud.action.WillExitApplication"));
		ShadowLooper.idleMainLooper();
		assertTrue(act.isFinishing());
	}
	@Test
	public void requestLayerKeepsWorkingAfterRefusals() throws Exception {
		// an empty query still gets its '?'
		assertTrue(HttpProxy.craeteRequestParams("", null, null).getUrl().contains("/interface.php?t="));
		// answers other than 200 give their connection back: the pool (2 per host) stays usable
		for (int i = 0; i < 3; i++) {
			// Three requests against a pool of two per host: if a 404 kept its connection, the
			// third request would not get one.
			try {
				HttpUtils.excuteRequest(new HttpUtils.RequestParams(StandInServer.base() + "/files/none"));
			} catch (java.io.IOException e) {
				assertEquals("http response status: 404", e.getMessage());
			}
		}
	}

	@Test
	public void guideOnTheFirstRunThenAdvertsAndRatePrompt() {
		// ActMain started in a process of its own (as ActMainStart does): the first run shows the guide after the
		// start-up screen, and its last page opens the configured page
		controller.pause().stop().destroy();
		ShadowProcess.setPid(4242);
		ActivityController<ActMain> first = Robolectric.buildActivity(ActMain.class).setup();
		// The guide is awaited because it only shows after the start-up screen.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GuideMapDialog);
		GuideMapDialog guide = (GuideMapDialog) ShadowDialog.getLatestDialog();
		// The prev button on the last of the guide's pages closes the guide and opens the
		// configured page in the browser.
		click(guide.pages[2].findViewById(R.id.wsh_btn_prev));
		assertFalse(guide.isShowing());
		Intent page = next();
		assertEquals(X5BrowserDetailActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("linkUrl").endsWith("/web/tuijian.html"));
		// the next start (the third launch) shows the advert pages; they close by themselves after advert_hide_time
		// and ask for the rate prompt (every rate_per_num = 3 launches)
		first.pause().stop().destroy();
		// This build is the third launch, so it shows the advert dialog and, with rate_per_num at
		// 3, asks for the rate prompt.
		act = Robolectric.buildActivity(ActMain.class).setup().get();
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FirstImgDialog);
		Dialog advert = ShadowDialog.getLatestDialog();
		// After five seconds the advert has closed by itself and the rate dialog is the latest.
		ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
		assertFalse(advert.isShowing());
		Dialog rate = ShadowDialog.getLatestDialog();
		assertEquals("给沃动上海评分", text(rate.findViewById(R.id.dlg_tv_title)));
		click(rate.findViewById(R.id.dlg_ok));
		// Ok starts a market link and a browser page; the two intents are joined so the check does
		// not depend on their order.
		String started = next() + " " + next();
		assertTrue(started, started.contains("market://details") && started.contains("X5BrowserDetailActivity"));
		act.sendBroadcast(new Intent("com.seldarel.wcloud.action.APPRAISE_SHOW"));
		ShadowLooper.idleMainLooper();
		// APPRAISE_SHOW while the prompt is up opens no second dialog.
		assertEquals(rate, ShadowDialog.getLatestDialog());
	}
}
