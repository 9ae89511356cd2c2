/*
 * Robolectric tests for the speed-test screens: opening the HTTP test through BridgeAcitivty, its
 * full run with ping, rates, rating band, sharing and restart, refusing the test, a ping timeout,
 * stopping it with back, the FTP download screen, NetSpeedActivity, and InfoPanel drawing. Tests
 * that measure call TestSupport.server() before building activities and poll with waitFor until
 * the UI reaches the state checked. The back test changes the delay on StandInServer's speedtest
 * data and restores it in finally, so later tests are not slowed.
 */
package cn.raltenex.cpslite;

import static com.seldarel.wcloud.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltenex.cpslite.session.Ftp.FtpDownloadTaskUI;
import cn.raltenex.cpslite.session.HttpRate.HttpRateUi;
import cn.raltenex.cpslite.session.Tools.InfoPanel;
import cn.raltenex.cpslite.session.db.DatabaseHelper;

import com.seldarel.wcloud.R;
import com.seldarel.wcloud.TestSupport;
import com.seldarel.wcloud.bridge.BridgeAcitivty;
import com.seldarel.wcloud.ui.NetSpeedActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import wcloud.stub.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestsTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the HTTP test the way BridgeAcitivty does and answers yes to the config's question. */
	private HttpRateUi openHttpTest() {
		TestSupport.server();
		BridgeAcitivty bridge = Robolectric.buildActivity(BridgeAcitivty.class).setup().get();
		HttpRateUi ui = Robolectric.buildActivity(HttpRateUi.class, shadowOf(bridge).getNextStartedActivity()).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return ui;
	}

	private static boolean resultShown(HttpRateUi ui) {
		return ui.findViewById(R.id.cpslite_ll_test_result).getVisibility() == View.VISIBLE;
	}

	@Test
	public void bridgeTurnsWorkOnAndOpensTheHttpTest() {
		// Setup alone enables work and starts HttpRateUi; the off and on buttons then toggle the
		// flag, and start opens the HTTP test again.
		BridgeAcitivty bridge = Robolectric.buildActivity(BridgeAcitivty.class).setup().get();
		assertTrue(Bridge.isWorkEnabled());
		assertEquals(HttpRateUi.class.getName(), shadowOf(bridge).getNextStartedActivity().getComponent().getClassName());
		bridge.findViewById(R.id.bridge_work_off).performClick();
		assertFalse(Bridge.isWorkEnabled());
		bridge.findViewById(R.id.bridge_work_on).performClick();
		assertTrue(Bridge.isWorkEnabled());
		bridge.findViewById(R.id.bridge_start).performClick();
		assertEquals(HttpRateUi.class.getName(), shadowOf(bridge).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void httpTestPingsMeasuresRatesSharesAndRestarts() throws Exception {
		HttpRateUi ui = openHttpTest();
		waitFor(() -> resultShown(ui));
		String ping = text(ui, R.id.cpslite_avgPing);
		// The ping must be a number followed by "ms" and not "0ms", so "12.5ms" passes while "0ms"
		// fails.
		assertTrue(ping, ping.matches("[0-9.]+ms") && !ping.equals("0ms"));
		assertTrue(text(ui, R.id.cpslite_downAvg).matches("[0-9.]+[KM]b/s"));
		assertTrue(text(ui, R.id.cpslite_upAvg).matches("[0-9.]+[KM]b/s"));
		// the status line holds the mean rate in Kb/s, the description the rating of that band
		String status = text(ui, R.id.cpslite_tv_running_test);
		// The rate is the text before the first space; a status of "450.2 Kb/s" gives 450.2.
		double rate = Double.parseDouble(status.substring(0, status.indexOf(' ')));
		// Bands by rate: any Mb/s value or above 800 is tops, above 300 is train, 100 to 300 is
		// car, and below 100 is slow; 450.2 picks train.
		String band = status.contains(" Mb/s") || rate > 800 ? "tops" : rate > 300 ? "train" : rate >= 100 ? "car" : "slow";
		// The band picks the string resource cpslite_shake_str_<band>_message, which must match
		// the description shown.
		int message = ui.getResources().getIdentifier("cpslite_shake_str_" + band + "_message", "string", ui.getPackageName());
		assertEquals(ui.getString(message), text(ui, R.id.cpslite_tv_description));
		assertEquals("重新测试", text(ui, R.id.cpslite_bt_restart));
		assertTrue(text(ui, R.id.economizeRateTv).startsWith("本次测速"));
		// the plan is deleted at its end; the task-finish check one second later still sees a local single plan
		Thread.sleep(300);
		// The short real sleep lets background work finish before the looper's clock moves one
		// second to run the delayed finish check.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse("测试完成".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));

		ui.findViewById(R.id.cpslite_imageshare).performClick();
		// The started activity is the chooser; its EXTRA_INTENT holds the ACTION_SEND intent
		// carrying the shared text.
		Intent chooser = shadowOf(ui).getNextStartedActivity();
		String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared, shared.startsWith("我的下载速度"));

		ui.findViewById(R.id.cpslite_bt_restart).performClick();
		// Restarting hides the result panel at once, and the config question is answered again
		// before the second run.
		assertFalse(resultShown(ui));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> resultShown(ui));
		// The second run must show an average ping of "0ms", the value the first run was required
		// not to show.
		assertEquals("0ms", text(ui, R.id.cpslite_avgPing));
		// both ended plans leave no rows behind
		Thread.sleep(300);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// After both runs the four tables must hold no rows.
		for (String table : new String[] { "Plan_List", "Task_List", "Gps_List", "Ping_Report" }) {
			assertEquals(table, 0, DatabaseHelper.query(table, null, null, null, null).getCount());
		}
	}

	@Test
	public void refusingTheTestShowsTheHintAndCloses() {
		TestSupport.server();
		// Built directly, without the bridge, and the negative answer is given to the config
		// question.
		HttpRateUi ui = Robolectric.buildActivity(HttpRateUi.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
		// Refusing shows the data hint dialog, and confirming it leaves the activity finishing.
		assertEquals(ui.getString(R.string.cpslite_str_dialog_data_hint), shadowOf(hint).getMessage());
		hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(ui.isFinishing());
	}

	@Test
	public void pingTimeoutShowsServerUnavailable() {
		HttpRateUi ui = openHttpTest();
		// Only the main looper's clock is moved five seconds forward, after which the ping shows
		// 超时 and a server-unavailable dialog is shown.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals("超时", text(ui, R.id.cpslite_avgPing));
		assertEquals("测速服务器暂不可用...", text(ui, R.id.cpslite_tv_running_test));
		assertEquals("服务器不可用!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void backDuringTheTestAsksAndStopsIt() throws Exception {
		HttpRateUi ui = openHttpTest();
		// The delay keeps the measurement running long enough for back to arrive while the test is
		// in progress.
		StandInServer.data("speedtest").addProperty("delay", 3000);
		try {
			waitFor(() -> "正在测试…".equals(text(ui, R.id.cpslite_tv_running_test)));
			Thread.sleep(200);
			// Back is delivered as a key-up event, which brings up the stop question.
			ui.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("确定停止测试吗？", shadowOf(ask).getTitle());
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(ui::isFinishing);
			// Confirming the stop finishes the screen with result code 100.
			assertEquals(100, shadowOf(ui).getResultCode());
		} finally {
			StandInServer.data("speedtest").addProperty("delay", 0);
		}
	}

	@Test
	public void ftpDownloadShowsItsResult() {
		TestSupport.server();
		FtpDownloadTaskUI ui = Robolectric.buildActivity(FtpDownloadTaskUI.class).setup().get();
		assertEquals("FTP下载测试", text(ui, R.id.cpslite_title));
		waitFor(() -> text(ui, R.id.cpslite_ftp_result).length() > 0);
		assertTrue(text(ui, R.id.cpslite_ftp_result), text(ui, R.id.cpslite_ftp_result).matches("平均下载速度 [0-9.]+[KM]b/s"));
		// Besides the average-rate line, the session info list must have at least two rows.
		assertTrue(((ListView) ui.findViewById(R.id.cpslite_sessionInfo_Listview)).getAdapter().getCount() >= 2);
	}

	@Test
	public void netSpeedActivityMeasuresAndSharesTheResult() {
		TestSupport.server();
		NetSpeedActivity ui = Robolectric.buildActivity(NetSpeedActivity.class).setup().get();
		ui.findViewById(R.id.btn_share).performClick();
		// Sharing before any result only shows a toast and starts nothing.
		assertEquals("请测试成功后再分享吧", ShadowToast.getTextOfLatestToast());
		ui.findViewById(R.id.btn_start).performClick();
		waitFor(() -> "测速完成".equals(text(ui, R.id.tv_status)));
		String result = text(ui, R.id.tv_test_result);
		// Unlike the HTTP test, this screen reports bytes per second with a space, as in "1.5
		// MB/s".
		assertTrue(result, result.matches("[0-9.]+ [KM]B/s"));
		assertTrue(text(ui, R.id.tv_test_result_hint).matches("[234]G网络|光纤宽带"));
		ui.findViewById(R.id.btn_share).performClick();
		Intent chooser = shadowOf(ui).getNextStartedActivity();
		String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The shared text must contain both the result and the network-type hint exactly as
		// displayed.
		assertTrue(shared, shared.contains("我的测试结果为 " + result + " 属于 " + text(ui, R.id.tv_test_result_hint)));
	}

	@Test
	public void infoPanelWithoutABackgroundDrawsItsText() {
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		InfoPanel panel = new InfoPanel(parent.getContext(), null);
		parent.addView(panel, 200, 90);
		panel.layout(0, 0, 200, 90);
		panel.setName("当前网络");
		panel.setInfo("WIFI");
		List<String> drawn = new ArrayList<>();
		// The canvas records every drawText call, so the test checks what is drawn and in what
		// order without reading pixels.
		parent.draw(new Canvas(Bitmap.createBitmap(200, 90, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
			}
		});
		// With no background set, the panel draws the name first and then the info, and no other
		// text.
		assertEquals(Arrays.asList("当前网络", "WIFI"), drawn);
	}
}
