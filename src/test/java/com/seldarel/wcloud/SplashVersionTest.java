/*
 * Checks the splash version's start screens against StandInServer's "splash" data: device
 * registration and the guide on first launch, the timed ad and a tap on it, back before the delay,
 * tab switching and exit, and the home tab's network and cache paths. Tests set the first-run flag
 * and uuid through SharePreferenceUtil so SplashActivity takes the branch under test. Network
 * answers arrive on the main looper, so tests wait with TestSupport.waitFor or advance the looper
 * clock before asserting on started intents, toasts or views.
 */
package com.seldarel.wcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.seldarel.wcloud.cache.SharePreferenceUtil;
import com.seldarel.wcloud.ui.browser.X5BrowserDetailActivity;
import com.seldarel.wcloud.ui.buscard.UtilApk;
import com.seldarel.wcloud.ui.tabhost.TabHostFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import wcloud.stub.StandInServer;

/** The splash version's start: splash, guide, tab host and home tab against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashVersionTest {
	private Context app;
	private SharePreferenceUtil prefs;

	@Before
	public void setUp() {
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		prefs = new SharePreferenceUtil(app);
	}

	/**
	 * Takes the oldest intent the application started that no earlier call has taken, or null when
	 * none is left, so consecutive calls walk the starts in order.
	 */
	private Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void firstLaunchRegistersTheDeviceAndShowsTheGuide() {
		JsonArray devices = StandInServer.data("splash").getAsJsonArray("devices");
		// The size before launch is where the new record lands: with 3 devices already served, the
		// new one is read at index 3.
		int before = devices.size();
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Registration runs in the background, so the test waits for the server's list to grow
		// before reading the saved uuid and install time.
		TestSupport.waitFor(() -> devices.size() > before);
		String uuid = prefs.getUuid();
		assertEquals(UtilApk.getDeviceId(app), uuid);
		String installTime = prefs.getInstallTime();
		// The install time kept in preferences must equal the one sent to the server.
		assertEquals(installTime, devices.get(before).getAsJsonObject().get("installtime").getAsString());

		// a later launch keeps the uuid and the install time
		Robolectric.buildActivity(SplashActivity.class).setup();
		// A second setup on the same preferences must keep the uuid and install time rather than
		// create new ones.
		assertEquals(uuid, prefs.getUuid());
		assertEquals(installTime, prefs.getInstallTime());
	}

	@Test
	public void guideClearsItsFlagAndOpensTheTabHost() {
		Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// One click must clear the first-in flag, start the tab host and finish the guide, with no
		// looper idling in between.
		guide.findViewById(R.id.guide_start).performClick();
		assertFalse(prefs.isFirstIn());
		assertEquals(TabHostFragmentActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void adShowsThenTheTabHostOpensAfterFiveSeconds() {
		// With the first-run flag cleared and a uuid present, SplashActivity shows the ad instead
		// of the guide.
		prefs.setFirstIn(false);
		prefs.setUuid("demo-uuid");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ImageView logo = splash.findViewById(R.id.splash_logo);
		// The logo gets its drawable once the ad image arrives; the looper clock has not yet moved
		// five seconds, so the splash must still be open.
		TestSupport.waitFor(() -> logo.getDrawable() != null);
		assertFalse(splash.isFinishing());
		// Advances the main looper clock by five seconds, which runs the delayed hand-off to the
		// tab host.
		ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(TabHostFragmentActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backBeforeTheFiveSecondsOpensNothing() {
		prefs.setFirstIn(false);
		prefs.setUuid("demo-uuid");
		org.robolectric.android.controller.ActivityController<SplashActivity> controller =
				Robolectric.buildActivity(SplashActivity.class).setup();
		ImageView logo = controller.get().findViewById(R.id.splash_logo);
		TestSupport.waitFor(() -> logo.getDrawable() != null);
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		// Back and destroy came before the delay ran out, so after five seconds of looper time no
		// intent may be queued.
		ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(null, nextStarted());
	}

	@Test
	public void tappingTheAdOpensTheTabHostAndTheAdPage() {
		prefs.setFirstIn(false);
		prefs.setUuid("demo-uuid");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ImageView logo = splash.findViewById(R.id.splash_logo);
		TestSupport.waitFor(() -> logo.getDrawable() != null);
		logo.performClick();
		// A tap starts two screens: the first intent taken is the ad page, the second the tab
		// host.
		Intent ad = nextStarted();
		assertEquals(TabHostFragmentActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(X5BrowserDetailActivity.class.getName(), ad.getComponent().getClassName());
		// The ad link is the server's base address plus the page path.
		assertEquals(TestSupport.server() + "/web/splash_ad.html", ad.getStringExtra("linkUrl"));
		ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
		// After the tap the timed start must not run as well, or a second tab host intent would be
		// queued.
		assertEquals(null, nextStarted());
	}

	@Test
	public void tabsKeepTheirStateAndBackTwiceLeaves() {
		TabHostFragmentActivity host = Robolectric.buildActivity(TabHostFragmentActivity.class).setup().get();
		ViewGroup content = host.findViewById(R.id.content);
		// Kept so it can later be checked to be the very same view after switching tabs.
		View home = content.getChildAt(0);
		host.findViewById(R.id.tab2_ll).performClick();
		host.findViewById(R.id.tab3_ll).performClick();
		host.findViewById(R.id.tab1_ll).performClick();
		ShadowLooper.idleMainLooper();
		// Visiting all three tabs leaves three child views; returning to tab one shows the
		// original home view and hides the others instead of rebuilding them.
		assertEquals(3, content.getChildCount());
		assertSame(home, content.getChildAt(0));
		assertEquals(View.VISIBLE, home.getVisibility());
		assertEquals(View.GONE, content.getChildAt(1).getVisibility());
		assertTrue(content.getChildAt(1).findViewById(R.id.webView) != null);

		// The first back press only shows the exit toast; a second press right after it finishes
		// the host.
		host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(host.isFinishing());
		host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(host.isFinishing());
	}

	@Test
	public void aFailedAdRequestSaysSoAndStillMovesOn() {
		prefs.setFirstIn(false);
		prefs.setUuid("demo-uuid");
		// Removing "loading" makes the ad request fail; finally puts it back because this data is
		// shared by every test in the JVM.
		JsonElement loading = StandInServer.data("splash").remove("loading");
		try {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			TestSupport.waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
			// Even after the failure toast, the five-second delay still hands off to the tab host.
			ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
			assertEquals(TabHostFragmentActivity.class.getName(), nextStarted().getComponent().getClassName());
			assertTrue(splash.isFinishing());
		} finally {
			StandInServer.data("splash").add("loading", loading);
		}
	}

	@Test
	public void homeKeepsTheCacheWhenTheRequestFails() {
		// Seeds a cached home answer with one daily item; once the home request fails the grid
		// must show exactly this item.
		prefs.setHomeJson("{\"code\":1,\"data\":{\"daily\":[{\"fun_name\":\"缓存服务\",\"gonge_address\":\"x\"}]}}");
		JsonElement home = StandInServer.data("splash").remove("home");
		try {
			TabHostFragmentActivity host = Robolectric.buildActivity(TabHostFragmentActivity.class).setup().get();
			TestSupport.waitFor(() -> "网络繁忙".equals(ShadowToast.getTextOfLatestToast()));
			GridView daily = host.findViewById(R.id.daily_gridView);
			assertEquals(1, daily.getAdapter().getCount());
			// getView with a null convertView builds a fresh row, so its title can be read.
			assertEquals("缓存服务", ((TextView) daily.getAdapter().getView(0, null, daily).findViewById(R.id.item_title_tv)).getText().toString());
		} finally {
			StandInServer.data("splash").add("home", home);
		}
	}

	@Test
	public void homeShowsTheServersDataCachesItAndOpensItems() {
		TabHostFragmentActivity host = Robolectric.buildActivity(TabHostFragmentActivity.class).setup().get();
		GridView daily = host.findViewById(R.id.daily_gridView);
		// Waits for the first answer to fill the grid, then compares its size with the served
		// daily array.
		TestSupport.waitFor(() -> daily.getAdapter().getCount() > 0);
		JsonArray served = StandInServer.data("splash").getAsJsonObject("home").getAsJsonArray("daily");
		assertEquals(served.size(), daily.getAdapter().getCount());
		// The cached JSON must include the second daily item's name, so the answer was saved.
		assertTrue(prefs.getHomeJson().contains(served.get(1).getAsJsonObject().get("fun_name").getAsString()));
		String hot = StandInServer.data("splash").getAsJsonObject("home").getAsJsonArray("recommend").get(0).getAsJsonObject().get("fun_name").getAsString();
		assertEquals(hot, ((TextView) host.findViewById(R.id.hot_title1)).getText().toString());

		// Clicking row 1 must open the browser page titled with that item's fun_name and carrying
		// a link.
		daily.performItemClick(daily.getAdapter().getView(1, null, daily), 1, 1);
		Intent page = nextStarted();
		assertEquals(X5BrowserDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(served.get(1).getAsJsonObject().get("fun_name").getAsString(), page.getStringExtra("title"));
		assertNotNull(page.getStringExtra("linkUrl"));
	}
}
