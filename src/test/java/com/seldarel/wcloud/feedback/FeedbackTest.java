/*
 * Covers the feedback flow: the list, a new item with a subject option, text and a camera picture,
 * picture previews, and the detail screen's replies and step-based rating. setUp logs a fresh SMS
 * account into Session before each test so feedback belongs to a new user. Helpers click and idle
 * the main looper, wait for toasts and build the next started activity, while takePhoto answers
 * the camera by writing a JPEG to its output uri. The list learns of changes through broadcasts,
 * which the last two list checks rely on.
 */
package com.seldarel.wcloud.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.Collections;

import com.cc.android.widget.NoCropClippedImagePicker;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.Session;
import com.seldarel.wcloud.TestSupport;
import com.seldarel.wcloud.ui.buscard.AppConst;
import com.seldarel.wcloud.ui.buscard.HttpProxy;

import wcloud.stub.AccountApi;

/** The main version's feedback screens (list, new feedback with a picture, detail with reply and rating). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		// Eleven digits from the clock: nanoTime 123456789012 gives 137 then 56789012, and a
		// remainder of 42 is zero-padded to 13700000042.
		String mobile = String.format("137%08d", System.nanoTime() % 100000000L);
		HttpProxy.excuteRequest("m=user&a=sendcode", new JSONObject().put("mobile", mobile).put("type", "1"), false);
		JSONObject r = HttpProxy.excuteRequest("m=user&a=smslogin",
				new JSONObject().put("mobile", mobile).put("code", AccountApi.code(mobile)), false);
		Session.login(r.getJSONObject("data"), AppConst.LOGIN_SMS);
	}

	static void click(View v) {
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	static void waitToast(String text) {
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Checks the target class of the intent the activity started and builds that activity from
		// it, so its extras reach the new screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void takePhoto(Activity act) throws Exception {
		// Chooses the camera in the picker dialog just opened; the capture intent carries the file
		// uri the picture is expected in.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.picker_camera));
		ShadowActivity.IntentForResult camera = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 400x300 JPEG is written to that path and the result intent is empty, so the app must
		// read the picture from the file.
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		shadowOf(act).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void newFeedbackWithPictureAppearsInList() throws Exception {
		FeedbackActivity list = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.lst_feedback);
		click(list.findViewById(R.id.btn_new_feedback));
		NewFeedbackActivity act = next(list, NewFeedbackActivity.class);
		// The subject options come from the server; the form is used only after they arrive.
		TestSupport.waitFor(() -> act.options != null);

		// Submit checks the subject first, then the content; picking option 1 fills the subject
		// with its label and hides the list.
		click(act.findViewById(R.id.feedback_new_submit));
		waitToast("请填写反馈主题");
		click(act.findViewById(R.id.feedback_new_subject));
		ListView options = act.findViewById(R.id.feedback_new_options);
		options.performItemClick(null, 1, 1);
		assertEquals(View.GONE, options.getVisibility());
		assertEquals("使用问题", ((TextView) act.findViewById(R.id.feedback_new_subject)).getText().toString());
		click(act.findViewById(R.id.feedback_new_submit));
		waitToast("请填写反馈内容");
		((TextView) act.findViewById(R.id.feedback_new_content)).setText("上传失败");
		((TextView) act.findViewById(R.id.feedback_new_contact)).setText("qq 123");

		// a picture by camera: the picker's choice, the camera's file, the preview's confirm
		ImageView slot = act.findViewById(R.id.feedback_new_img_1);
		// Tapping an empty slot opens the choice dialog that takePhoto presses.
		click(slot);
		takePhoto(act);
		// retake: the preview closes and the choice opens again
		Dialog first = ShadowDialog.getLatestDialog();
		click(first.findViewById(R.id.douban_picker_btn_retake));
		assertFalse(first.isShowing());
		takePhoto(act);
		// Confirming the second preview puts the picture into the first slot.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.douban_picker_btn_confirm));
		assertNotNull(slot.getDrawable());
		// a filled slot previews full screen; a tap closes it
		click(slot);
		Dialog preview = ShadowDialog.getLatestDialog();
		assertTrue(preview.isShowing());
		click(preview.findViewById(R.id.image_preview_frame));
		assertFalse(preview.isShowing());

		// Submitting finishes the form while the list, still open, reloads to show one item.
		click(act.findViewById(R.id.feedback_new_submit));
		TestSupport.waitFor(act::isFinishing);
		TestSupport.waitFor(() -> lv.getAdapter().getCount() == 1);
		Feedback item = (Feedback) list.adapter.itemAt(0);
		assertEquals("使用问题", item.getSubject());
		assertEquals("上传失败", item.getContent());
		// One picture was sent, and a new item starts at status 0.
		assertEquals(1, item.getImages().length);
		assertEquals(0, item.getStatus());
	}

	@Test
	public void albumPickTheProviderDoesNotKnowLeavesTheFormOpen() {
		NewFeedbackActivity act = Robolectric.buildActivity(NewFeedbackActivity.class).setup().get();
		click(act.findViewById(R.id.feedback_new_img_1));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.picker_album));
		ShadowActivity.IntentForResult album = shadowOf(act).getNextStartedActivityForResult();
		// no provider answers the uri: the query gives no cursor
		shadowOf(act).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/9")));
		ShadowLooper.idleMainLooper();
		// The picker fragment is never added under its tag, so no preview follows.
		assertNull(act.getSupportFragmentManager().findFragmentByTag(NoCropClippedImagePicker.TAG));
		assertFalse(act.isFinishing());
	}

	@Test
	public void closedListStopsListening() {
		Robolectric.buildActivity(FeedbackActivity.class).setup().pause().stop().destroy();
		// After destroy no receiver is left for the new-feedback action, so a closed list takes no
		// more reload broadcasts.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent("com.seldarel.wcloud.feedbak.NewFeedback")).isEmpty());
	}

	@Test
	public void aPictureStillLargeAtTheLowestQualityIsTaken() {
		NewFeedbackActivity act = Robolectric.buildActivity(NewFeedbackActivity.class).setup().get();
		// 1500x1500 random opaque pixels compress poorly, so even the lowest JPEG quality leaves a
		// large file; seed 1 gives the same pixels every run.
		int[] noise = new int[1500 * 1500];
		java.util.Random random = new java.util.Random(1);
		for (int i = 0; i < noise.length; i++) {
			noise[i] = random.nextInt() | 0xff000000;
		}
		act.onImagePicked(Bitmap.createBitmap(noise, 1500, 1500, Bitmap.Config.ARGB_8888));
		assertNotNull(((ImageView) act.findViewById(R.id.feedback_new_img_1)).getDrawable());
	}

	@Test
	public void detailRepliesAndRating() throws Exception {
		// Adds feedback through HttpProxy with one 40x30 bitmap, so the list starts with exactly
		// one item carrying a picture.
		HttpProxy.excuteRequest("m=feedback&a=add", new JSONObject().put("subject", "功能建议").put("content", "夜间模式")
				.put("contact", "").put("option", 1), Collections.singletonList(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		FeedbackActivity list = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.lst_feedback);
		TestSupport.waitFor(() -> lv.getAdapter().getCount() == 1);
		lv.performItemClick(null, 0, 0);
		FeedbackDetailActivity act = next(list, FeedbackDetailActivity.class);

		ListView replies = act.findViewById(R.id.lst_feedback);
		assertEquals("功能建议", ((TextView) replies.findViewById(R.id.feedback_header_subject)).getText().toString());
		// The evaluation block stays hidden until the item is rated.
		assertEquals(View.GONE, replies.findViewById(R.id.feedback_evaluate_block).getVisibility());
		assertEquals("夜间模式", ((TextView) act.findViewById(R.id.feedback_detail_content)).getText().toString());
		// status 0 = step 1 in its colour
		assertEquals(act.getResources().getColor(R.color.feedback_text_1),
				((TextView) act.findViewById(R.id.feedback_btn_finish_1)).getCurrentTextColor());
		// This image shows the uploaded picture; a tap opens the full-screen preview.
		click(act.findViewById(R.id.feedback_new_img_finish_1));
		Dialog preview = ShadowDialog.getLatestDialog();
		assertTrue(preview.isShowing());
		click(preview.findViewById(R.id.image_preview_frame));
		assertFalse(preview.isShowing());

		TextView input = act.findViewById(R.id.feedback_reply_input);
		// Whitespace only counts as empty and is refused with the same toast as the new form.
		input.setText("  ");
		click(act.findViewById(R.id.feedback_reply_send));
		waitToast("请填写反馈内容");
		input.setText("谢谢 回复");
		click(act.findViewById(R.id.feedback_reply_send));
		// The reply becomes the second row; its stored content has the space turned into a dot,
		// and the input is cleared.
		TestSupport.waitFor(() -> replies.getAdapter().getCount() == 2);
		assertEquals("谢谢.回复", ((JSONObject) replies.getAdapter().getItem(1)).optString("content"));
		assertEquals("", input.getText().toString());

		// a step above the current one does not open the rating
		Dialog before = ShadowDialog.getLatestDialog();
		click(act.findViewById(R.id.feedback_btn_finish_2));
		// assertSame proves no new dialog was created.
		assertSame(before, ShadowDialog.getLatestDialog());
		click(act.findViewById(R.id.feedback_btn_finish_1));
		Dialog rating = ShadowDialog.getLatestDialog();
		// evaluate_1 picks the first rating, which later shows as "1".
		rating.findViewById(R.id.evaluate_1).performClick();
		click(rating.findViewById(R.id.evaluate_confirm));
		waitToast("评价成功");
		assertFalse(rating.isShowing());
		// the Evaluate broadcast reloads the list; the item now shows its evaluation and rating
		TestSupport.waitFor(() -> ((Feedback) list.adapter.itemAt(0)).isEvaluated());
		// A detail opened anew from the reloaded list shows the evaluation block with the chosen
		// label and rating.
		lv.performItemClick(null, 0, 0);
		View header = ((ListView) next(list, FeedbackDetailActivity.class).findViewById(R.id.lst_feedback))
				.findViewById(R.id.feedback_evaluate_block);
		assertEquals(View.VISIBLE, header.getVisibility());
		assertEquals("不满意", ((TextView) header.findViewById(R.id.feedback_evaluation)).getText().toString());
		assertEquals("1", ((TextView) header.findViewById(R.id.feedback_rating)).getText().toString());
	}
}
