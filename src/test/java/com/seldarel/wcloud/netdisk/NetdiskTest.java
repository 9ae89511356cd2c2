/*
 * Drives the cloud disk flows end to end under Robolectric. They cover ActNetdisk's home and
 * add-file dialog, video capture in VideoCapture and VideoCapture2, uploading through
 * UploadActivity and DirSelectActivity, and folder and file operations in EditableListActivity,
 * ReadonlyActivity and FileDetailActivity. setUp calls TestSupport.server() and logs in account
 * 13112345678, whose folders (旅行, 我的相册) and files the tests rely on. The static helpers chain
 * screens: next takes the intent an action started and builds the target from it, and row, tap and
 * menu drive the shared lst_result list while waiting for asynchronous loads.
 */
package com.seldarel.wcloud.netdisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonObject;
import com.seldarel.android.BitrateCalculator;
import com.seldarel.android.VideoCapture;
import com.seldarel.android.VideoCapture2;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.Session;
import com.seldarel.wcloud.TestSupport;
import com.seldarel.wcloud.ui.buscard.AppConst;

import wcloud.stub.AccountApi;

/** The cloud disk (ActNetdisk and the screens it opens) against the backend stand-in, logged in as 13112345678. */
@RunWith(RobolectricTestRunner.class)
public class NetdiskTest {

	/**
	 * Runs before each test so that every test starts logged in. AccountApi's Gson response
	 * carries the session under data and is re-parsed into an org.json JSONObject, which
	 * Session.login takes.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		JsonObject r = AccountApi.login(AccountApi.find("13112345678"), new JsonObject());
		Session.login(new JSONObject(r.get("data").toString()), AppConst.LOGIN_TYPE_ACCOUNT);
	}

	/**
	 * Asserts that the last activity started from 'from' is of class cls, then builds it through
	 * setup from that same intent so its extras arrive. getNextStartedActivity removes the intent
	 * it returns, so each start can be taken only once.
	 */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Accepts either a Dialog or an Activity, because the two share no findViewById supertype; any
	 * other object fails the cast. Idling the main looper afterwards runs whatever the click
	 * posted, such as showing a dialog.
	 */
	static void click(Object in, int id) {
		(in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((Activity) in).findViewById(id)).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Waits for a list row of that name; returns its position. */
	static int row(Activity a, String name) {
		ListView list = a.findViewById(R.id.lst_result);
		// A one-element array, because the lambda can capture only effectively final locals yet
		// must hand the found position back.
		int[] pos = {-1};
		// The row may appear only after the list reloads, so the search runs inside
		// TestSupport.waitFor.
		TestSupport.waitFor(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				if (((NetFile) list.getAdapter().getItem(i)).getName().equals(name)) return (pos[0] = i) >= 0;
			return false;
		});
		return pos[0];
	}

	/**
	 * Calls the list's item click listener directly with a null view and id 0, so this works only
	 * while the activity's listener uses just the position.
	 */
	static void tap(Activity a, String name) {
		ListView list = a.findViewById(R.id.lst_result);
		list.getOnItemClickListener().onItemClick(list, null, row(a, name), 0);
	}

	/**
	 * Long-clicks the row the same way and returns the most recently shown dialog, which the tests
	 * treat as that row's context menu.
	 */
	static Dialog menu(Activity a, String name) {
		ListView list = a.findViewById(R.id.lst_result);
		list.getOnItemLongClickListener().onItemLongClick(list, null, row(a, name), 0);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * With null the dialog is only confirmed, as for the property dialog; otherwise the first
	 * EditText found in the dialog's view tree gets the input before the positive button is
	 * pressed.
	 */
	static void answer(String input) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (input != null) ((EditText) find((ViewGroup) d.getWindow().getDecorView(), EditText.class)).setText(input);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Depth-first search in child order for the first view of the given type. A matching ViewGroup
	 * is returned as it is rather than searched, and null comes back when nothing matches.
	 */
	static View find(ViewGroup g, Class<?> type) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i), f = type.isInstance(v) ? v : v instanceof ViewGroup ? find((ViewGroup) v, type) : null;
			if (f != null) return f;
		}
		return null;
	}

	/**
	 * Writes a seven-byte file named name at the external storage root, beginning with the PNG
	 * signature bytes; an existing file of that name is overwritten.
	 */
	static File png(String name) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
		}
		return f;
	}

	@Test
	public void homeShowsQuotaAndOpensItsScreens() {
		// 268435456 bytes is 256 MB, so against the account's 1 GB total the text reads 256.00MB
		// and the bar shows 256 / 1024 = 25 percent.
		Session.update("usedspace", 268435456L);
		ActNetdisk act = Robolectric.buildActivity(ActNetdisk.class).setup().get();
		assertEquals("已使用256.00MB / 总容量1.00GB", text(act, R.id.progress_text));
		assertEquals(25, ((ProgressBar) act.findViewById(R.id.progress_bar)).getProgress());
		click(act, R.id.btn_recent);
		// The recent button starts its list with manager 0; the shots menu below starts it with
		// manager 1.
		assertEquals(0, shadowOf(act).getNextStartedActivity().getIntExtra("manager", -1));
		click(act, R.id.btn_sync);
		assertEquals(UploadTaskActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		click(act, R.id.btn_photo_album);
		assertFalse(shadowOf(act).getNextStartedActivity().hasExtra("folder"));
		click(act, R.id.btn_shots);
		// btn_shots shows a dialog, and the click goes to that dialog's item_randshot view.
		click(ShadowDialog.getLatestDialog(), R.id.item_randshot);
		assertEquals(1, shadowOf(act).getNextStartedActivity().getIntExtra("manager", -1));
		// take a photo: the camera gets an output file; nothing written there is a failed pick
		click(act, R.id.btn_add_file);
		click(ShadowDialog.getLatestDialog(), R.id.item_music_si);
		Intent camera = shadowOf(act).getNextStartedActivity();
		assertTrue(camera.hasExtra(android.provider.MediaStore.EXTRA_OUTPUT));
		// Delivers RESULT_OK with an empty intent to ActNetdisk for the request that started the
		// camera intent.
		shadowOf(act).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertEquals("获取文件失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recordedVideoGoesToUpload() throws Exception {
		// Marks external storage as mounted and registers a back camera at index 0 and a front
		// camera at 1, so the capture screen has somewhere to save and two cameras to switch
		// between.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		ActNetdisk act = Robolectric.buildActivity(ActNetdisk.class).setup().get();
		click(act, R.id.btn_add_file);
		click(ShadowDialog.getLatestDialog(), R.id.item_music_sv);
		Intent record = shadowOf(act).getNextStartedActivity();
		// Built from the very intent ActNetdisk started, so the capture screen gets the savepath
		// extra that is read below.
		VideoCapture vc = Robolectric.buildActivity(VideoCapture.class, record).setup().get();
		SurfaceView surface = vc.findViewById(com.seldarel.android.R.id.surfaceView);
		SurfaceHolder holder = surface.getHolder();
		// Robolectric's fake holder never creates a surface itself, so surfaceCreated is called on
		// every registered callback by hand.
		for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(holder);
		click(vc, com.seldarel.android.R.id.btnSwitchCamera);
		click(vc, com.seldarel.android.R.id.btnSetting);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// The settings dialog's third item (index 2) must set a bitrate of 1024 * 1024 = 1048576.
		assertEquals(1024 * 1024, BitrateCalculator.getBitrate(vc));
		click(vc, com.seldarel.android.R.id.btnShooting);
		// Advancing the main looper three seconds runs the posted ticks that update lblTimeLong.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals("04:57", text(vc, com.seldarel.android.R.id.lblTimeLong));
		vc.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// Back during recording asks for confirmation; the negative button keeps the screen open
		// and the recording going.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(vc.isFinishing());
		File[] made = new File(record.getStringExtra("savepath")).listFiles();
		// Puts a few bytes into the last listed file under savepath so that the delivered
		// recording has content.
		try (FileOutputStream out = new FileOutputStream(made[made.length - 1])) {
			out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
		}
		// A second press stops recording and finishes the capture screen with a result.
		click(vc, com.seldarel.android.R.id.btnShooting);
		assertTrue(vc.isFinishing());
		// Hands the capture screen's result back to ActNetdisk for the request it started, which
		// must pass the recorded file to the next screen as the file extra.
		shadowOf(act).receiveResult(record, shadowOf(vc).getResultCode(), shadowOf(vc).getResultIntent());
		Intent upload = shadowOf(act).getNextStartedActivity();
		assertEquals(made[made.length - 1], upload.getSerializableExtra("file"));
	}

	@Test
	public void pickedVideoTheProviderHasNoRowForFailsThePick() {
		ActNetdisk act = Robolectric.buildActivity(ActNetdisk.class).setup().get();
		click(act, R.id.btn_add_file);
		click(ShadowDialog.getLatestDialog(), R.id.item_music_lv);
		Intent pick = shadowOf(act).getNextStartedActivity();
		// the media provider has no row for it
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
		assertEquals("获取文件失败", ShadowToast.getTextOfLatestToast());
	}

	/** Switching the camera leaves a recording alone; one still running when the screen goes is delivered. */
	@Test
	public void recordingRunningAtDestroyIsDelivered() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		// Both capture activities go through the same steps and must behave alike.
		for (Class<? extends Activity> cls : Arrays.asList(VideoCapture.class, VideoCapture2.class)) {
			File dir = new File(Environment.getExternalStorageDirectory(), cls.getSimpleName());
			// Each class records into its own directory under external storage, passed as
			// savepath.
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, new Intent().putExtra("savepath", dir.getPath())).setup();
			Activity vc = c.get();
			SurfaceView surface = vc.findViewById(com.seldarel.android.R.id.surfaceView);
			Set<SurfaceHolder.Callback> callbacks = shadowOf(surface).getFakeSurfaceHolder().getCallbacks();
			for (SurfaceHolder.Callback cb : callbacks) cb.surfaceCreated(surface.getHolder());
			click(vc, com.seldarel.android.R.id.btnShooting);
			click(vc, com.seldarel.android.R.id.btnSwitchCamera);
			// the surface goes when the screen stops, before onDestroy
			c.pause().stop();
			for (SurfaceHolder.Callback cb : callbacks) cb.surfaceDestroyed(surface.getHolder());
			c.destroy();
			// The class name is the assertion message, so a failure tells which of the two screens
			// did not deliver.
			assertEquals(cls.getName(), Activity.RESULT_OK, shadowOf(vc).getResultCode());
			assertTrue(new File(shadowOf(vc).getResultIntent().getStringExtra("filename")).exists());
		}
	}

	@Test
	public void uploadToAChosenFolder() throws Exception {
		// A nanoTime-based name keeps this run's upload apart from any same-named file left by
		// another test, so the lookups below find this one.
		String name = "up" + System.nanoTime() + ".png";
		// The empty folder_name means no folder is chosen yet, and the name field starts with the
		// picked file's name.
		UploadActivity up = Robolectric.buildActivity(UploadActivity.class, new Intent()
				.putExtra("file", png("pick.png")).putExtra("folder_name", "")).setup().get();
		assertEquals("pick.png", text(up, R.id.txt_file_name));
		((TextView) up.findViewById(R.id.txt_file_name)).setText(" ");
		click(up, R.id.btn_upload);
		// A single space is rejected as an empty name, so the name is checked after trimming.
		assertEquals("请输入文件名称", ShadowToast.getTextOfLatestToast());
		((TextView) up.findViewById(R.id.txt_file_name)).setText(name);
		click(up, R.id.btn_upload);
		// With a name but no folder chosen, the upload is refused.
		assertEquals("请选择上传目录", ShadowToast.getTextOfLatestToast());
		click(up, R.id.btn_folder);
		DirSelectActivity root = next(up, DirSelectActivity.class);
		// The top level of DirSelectActivity cannot be chosen, and its confirm button says so.
		assertEquals("根目录不可选择，请进入子目录", text(root, R.id.btn_song));
		tap(root, "旅行");
		DirSelectActivity travel = next(root, DirSelectActivity.class);
		click(travel, R.id.btn_song);
		// Confirming 旅行 finishes both the sub-level and the top-level selector, and the chosen
		// folder shows on UploadActivity's folder button.
		assertTrue(root.isFinishing() && travel.isFinishing());
		assertEquals("目录：旅行", text(up, R.id.btn_folder));
		click(up, R.id.btn_upload);
		UploadTaskActivity tasks = next(up, UploadTaskActivity.class);
		ListView list = tasks.findViewById(R.id.lst_result);
		// Advances the looper 300 ms on each check until the first task row reads 已完成.
		TestSupport.waitFor(() -> {
			ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
			return list.getChildCount() > 0
					&& "已完成".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.task_progress_text)).getText());
		});
		assertEquals(name, ((TextView) list.getChildAt(0).findViewById(R.id.lbl_item_name)).getText().toString());
		ReadonlyActivity.startRecent(tasks);
		// The finished upload must be listed in the screen that ReadonlyActivity.startRecent
		// opens.
		row(next(tasks, ReadonlyActivity.class), name);
	}

	@Test
	public void myDiskFoldersCopyPasteShareDelete() {
		EditableListActivity root = Robolectric.buildActivity(EditableListActivity.class).setup().get();
		// Without extras, EditableListActivity shows the top level of the user's disk.
		assertEquals("我的网盘", text(root, R.id.txt_title));
		// 我的相册 is a system folder: its menu offers properties but no rename, and a move is
		// refused.
		Dialog m = menu(root, "我的相册");
		assertEquals(View.VISIBLE, m.findViewById(R.id.item_property).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.item_rename).getVisibility());
		click(m, R.id.item_more);
		click(ShadowDialog.getLatestDialog(), R.id.item_move);
		assertEquals("系统目录，不可移动", ShadowToast.getTextOfLatestToast());
		String folder = "新建" + System.nanoTime();
		click(root, R.id.btn_add);
		// The add button opens a name dialog, and the new folder must then appear in the list.
		answer(folder);
		row(root, folder);
		click(menu(root, "旅行"), R.id.item_more);
		click(ShadowDialog.getLatestDialog(), R.id.item_copy);
		// Copying 旅行 shows it as waiting to be pasted; opening the new folder shows the paste bar,
		// and pasting creates 旅行 inside it.
		assertEquals("已复制：旅行", text(root, R.id.tv_pasting));
		tap(root, folder);
		EditableListActivity sub = next(root, EditableListActivity.class);
		assertEquals(View.VISIBLE, sub.findViewById(R.id.paste_bar).getVisibility());
		click(sub, R.id.btn_paste);
		row(sub, "旅行");
		// properties: the root folder stops its files from being downloaded
		click(menu(root, folder), R.id.item_property);
		((CheckBox) find((ViewGroup) ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), CheckBox.class)).setChecked(false);
		answer(null);
		// Waits until the property dialog closes, so the setting is saved before the copied file
		// is opened.
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		tap(sub, "旅行");
		EditableListActivity copied = next(sub, EditableListActivity.class);
		tap(copied, "海边.png");
		// 海边.png sits two levels below the new folder, inside the copied 旅行, and still gets no
		// btn_more.
		assertEquals(View.GONE, next(copied, FileDetailActivity.class).findViewById(R.id.btn_more).getVisibility());
		// After the paste, the paste bar in the top-level list is gone.
		assertEquals(View.GONE, root.findViewById(R.id.paste_bar).getVisibility());
		click(menu(root, folder), R.id.item_send);
		// Sharing starts a chooser, so the send intent is read from its EXTRA_INTENT; the text
		// quotes the folder name in “ ”.
		Intent share = shadowOf(root).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("“" + folder + "”"));
		click(menu(root, folder), R.id.item_delete);
		// Deletion finishes asynchronously, so the test waits for the 删除成功 toast.
		TestSupport.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void shotsRenameAndDownloadFromDetails() {
		// files under 我的文档 (its download flag is off) offer no download
		ReadonlyActivity recent = Robolectric.buildActivity(ReadonlyActivity.class).setup().get();
		assertEquals("最近上传", text(recent, R.id.txt_title));
		tap(recent, "合同.png");
		assertEquals(View.GONE, next(recent, FileDetailActivity.class).findViewById(R.id.btn_more).getVisibility());
		// manager 1 selects the 我的随手拍 list.
		ReadonlyActivity shots = Robolectric.buildActivity(ReadonlyActivity.class, new Intent().putExtra("manager", 1)).setup().get();
		assertEquals("我的随手拍", text(shots, R.id.txt_title));
		Dialog m = menu(shots, "随手拍-早餐.png");
		// This list's context menu hides item_more but still offers rename.
		assertEquals(View.GONE, m.findViewById(R.id.item_more).getVisibility());
		click(m, R.id.item_rename);
		answer("早餐.png");
		// After the rename, the file is found only under its new name.
		tap(shots, "早餐.png");
		FileDetailActivity detail = next(shots, FileDetailActivity.class);
		assertEquals("作者：沃友小王", text(detail, R.id.lbl_author));
		assertEquals("资源大小：1.00KB", text(detail, R.id.lbl_file_size));
		click(detail, R.id.btn_more);
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "早餐.png");
		// On this file, btn_more saves it into the public Downloads directory and toasts the full
		// path; the saved file must not be empty.
		TestSupport.waitFor(() -> ("已保存到：" + saved).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(saved.length() > 0);
	}
}
