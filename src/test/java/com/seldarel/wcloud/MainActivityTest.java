package com.seldarel.wcloud;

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

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.cc.android.widget.GCViewPager;
import com.seldarel.wcloud.data.DataManager;
import com.seldarel.wcloud.login.ActLogin;
import com.seldarel.wcloud.login.LoginActivity;
import com.seldarel.wcloud.main.MoreBlocksActivity;
import com.seldarel.wcloud.main.SearchFragment;
import com.seldarel.wcloud.netdisk.NetdiskActivity;
import com.seldarel.wcloud.ui.ModifyUserInfoActivity;
import com.seldarel.wcloud.ui.buscard.AppConst;
import com.seldarel.wcloud.who_am_i.WhoAmIActivity;
import com.seldarel.wcloud.who_am_i.WhoAmITest;
import com.zxing.activity.CaptureActivity;

import wcloud.stub.StandInServer;

/** Version B's start (MainActivity): the home page and the me page against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The activity under test. start() sets it, and view, group and opened all read it, so start()
	 * must run first.
	 */
	MainActivity act;

	View view(int id) {
		return act.findViewById(id);
	}

	ViewGroup group(int id) {
		return (ViewGroup) act.findViewById(id);
	}

	/**
	 * Pops the next intent the activity started. It returns the component's class name, or the
	 * intent's action when the intent has no component.
	 */
	String opened() {
		Intent next = shadowOf(act).getNextStartedActivity();
		return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
	}

	void start() {
		TestSupport.server();
		Session.logout();
		act = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void homePage() {
		// a ninth module, so the grid shows seven and 更多服务
		TestSupport.server();
		JsonArray modules = StandInServer.data("blocks").getAsJsonArray("home").get(1).getAsJsonObject().getAsJsonArray("children");
		JsonElement ninth = modules.get(7).deepCopy();
		ninth.getAsJsonObject().addProperty("title", "第九项");
		modules.add(ninth);
		// version B's start loads the app config, which its shares read (a new link each run tells a fresh load)
		JsonObject config = StandInServer.data("config");
		// System.nanoTime() makes the link unique, so it can only match if this run actually
		// loaded the config.
		String link = "{server}/web/share_b" + System.nanoTime() + "?id=";
		config.addProperty("share_base_url", link);
		config.addProperty("download_url", link + "app");
		// Read before start(), because building the activity can itself set the loaded state.
		boolean loaded = DataManager.getInstance().isLoaded();
		start();
		if (loaded) {
			// blocks an earlier screen loaded: a logout reloads them
			act.sendBroadcast(new Intent(AppConst.ACTION_LOGOUT));
		}
		ViewGroup grid = group(R.id.int_layout_modules);
		// The grid fills asynchronously, so the test polls until it has eight cells and the last
		// one, at index 7, is labelled 更多服务.
		TestSupport.waitFor(() -> grid.getChildCount() == 8
				&& "更多服务".equals(((TextView) grid.getChildAt(7).findViewById(R.id.int_text)).getText().toString()));
		modules.remove(8);
		assertEquals(link.replace("{server}", StandInServer.base()), AppConfig.getShareBaseUrl());
		assertEquals(link.replace("{server}", StandInServer.base()) + "app", AppConfig.getDownloadUrl());
		assertEquals(3, group(R.id.int_layout_points).getChildCount());
		assertEquals(4, group(R.id.int_layout_activity3).getChildCount());
		assertEquals(2, group(R.id.int_layout_blocks).getChildCount());
		GCViewPager banner = (GCViewPager) view(R.id.int_page_banner);
		// the pagers' scrolls come to rest (two frames' scroll steps), then the banner turns after 5 s
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		for (int frame = 0; frame < 2; frame++) {
			act.pager.computeScroll();
			banner.computeScroll();
		}
		// The page is read only after the scrolls have settled, so the 5 s idle that follows must
		// advance it by exactly one.
		int page = banner.getCurrentItem();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(page + 1, banner.getCurrentItem());
		// Cell 1 opens WhoAmIActivity, and cell 7 (the 更多服务 cell) opens MoreBlocksActivity.
		grid.getChildAt(1).performClick();
		assertEquals(WhoAmIActivity.class.getName(), opened());
		grid.getChildAt(7).performClick();
		Intent more = shadowOf(act).getNextStartedActivity();
		assertEquals(MoreBlocksActivity.class.getName(), more.getComponent().getClassName());
		view(R.id.int_button_capture).performClick();
		assertEquals(CaptureActivity.class.getName(), opened());
		// The account button leads to ActLogin, because start() left no user logged in.
		view(R.id.int_button_account).performClick();
		assertEquals(ActLogin.class.getName(), opened());
		view(R.id.int_edit_search).performClick();
		ShadowLooper.idleMainLooper();
		// The search field swaps a SearchFragment into the home page container and hides the
		// scrolling content. Popping the back stack makes the content visible again.
		assertTrue(act.getSupportFragmentManager().findFragmentById(R.id.atv_page_home) instanceof SearchFragment);
		assertEquals(View.GONE, view(R.id.atv_scroll_layout_content).getVisibility());
		act.getSupportFragmentManager().popBackStackImmediate();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, view(R.id.atv_scroll_layout_content).getVisibility());
	}

	@Test
	public void destroyUnregistersTheHomeReceiver() {
		TestSupport.server();
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		// After the full pause, stop and destroy sequence, no receiver is left registered for the
		// "navigation" action.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("navigation")));
	}

	@Test
	public void pagesSkinAndMePage() throws Exception {
		start();
		// Page 1 of the pager is pages[1], the me page.
		act.pager.setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		View me = act.pages[1].getView();
		// The me page's table fills asynchronously, so the test waits until it has five rows.
		TestSupport.waitFor(() -> ((ViewGroup) me.findViewById(R.id.table)).getChildCount() == 5);
		assertEquals("点击登录", ((TextView) me.findViewById(R.id.drawer_login)).getText().toString());
		me.findViewById(R.id.drawer_login).performClick();
		assertEquals(LoginActivity.class.getName(), opened());
		// The login only changes the Session. The ACTION_LOGIN broadcast is what makes the me page
		// redraw with the user's nickname.
		WhoAmITest.login(null, null);
		act.sendBroadcast(new Intent(AppConst.ACTION_LOGIN));
		ShadowLooper.idleMainLooper();
		assertEquals(Session.getUserInfo().getNickname(), ((TextView) me.findViewById(R.id.user_name)).getText().toString());
		ViewGroup table = (ViewGroup) me.findViewById(R.id.table);
		// a tag's left drawable shows at its own size, on the screen and on its pages
		TextView tagged = new TextView(act);
		// The tag format is "drawableLeft:" followed by a drawable resource name.
		tagged.setTag("drawableLeft:splash_item_edit");
		act.setNewStyles(tagged);
		assertTrue(tagged.getCompoundDrawables()[0].getBounds().width() > 0);
		// The drawables are cleared so the next check shows that the page's applyViewStyles sets
		// the drawable on its own, not left over from the activity's call.
		tagged.setCompoundDrawables(null, null, null, null);
		act.pages[1].applyViewStyles(tagged);
		assertTrue(tagged.getCompoundDrawables()[0].getBounds().width() > 0);
		// Row 0 of the table opens NetdiskActivity and the avatar opens ModifyUserInfoActivity;
		// row 4 is the set-password row, which opens an alert titled 设置密码.
		table.getChildAt(0).performClick();
		assertEquals(NetdiskActivity.class.getName(), opened());
		me.findViewById(R.id.avatar).performClick();
		assertEquals(ModifyUserInfoActivity.class.getName(), opened());
		View password = table.getChildAt(4);
		assertEquals(View.VISIBLE, password.getVisibility());
		password.performClick();
		assertEquals("设置密码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// a skin change shows when the page is shown again; the host's scrolling pauses the banner
		AppConfig2.channelSuffix = "_1";
		act.pager.setCurrentItem(0);
		ShadowLooper.idleMainLooper();
		int red = act.getResources().getColor(R.color.title_bg_1);
		assertEquals(red, ((ColorDrawable) act.pages[0].getView().findViewById(R.id.title_bar).getBackground()).getColor());
		// The static suffix is reset so that later tests see the default skin.
		AppConfig2.channelSuffix = "";
		// State 2 is ViewPager's settling state; the activity marks it by setting isInertia.
		act.onPageScrollStateChanged(2);
		assertTrue(act.isInertia);
		act.pager.setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		// While a user is logged in, the same login item asks for logout confirmation. Its OK
		// button clears the Session and the name shows 未登录.
		me.findViewById(R.id.drawer_login).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("您确定要退出登录吗？", ((TextView) confirm.findViewById(R.id.dlg_tv_msg)).getText().toString());
		confirm.findViewById(R.id.dlg_ok).performClick();
		assertFalse(Session.isLoggedIn());
		assertEquals("未登录", ((TextView) me.findViewById(R.id.user_name)).getText().toString());
	}
}
