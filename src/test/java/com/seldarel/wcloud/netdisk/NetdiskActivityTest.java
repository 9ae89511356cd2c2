/*
 * Checks under Robolectric that NetdiskActivity shows its title, the used and total quota text,
 * and a percentage bar worked out from the session's usedspace, and that each button leads where
 * expected. It logs in a new SMS account through WhoAmITest.login, sets usedspace, and then builds
 * the activity. Three buttons start activities, one shows the AMediaFilePickerDlg fragment, and a
 * file passed to onFilePicked reaches UploadActivity. Session is static, so the test logs out at
 * the end.
 */
package com.seldarel.wcloud.netdisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.cc.android.picker.AMediaFilePickerDlg;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.Session;
import com.seldarel.wcloud.who_am_i.WhoAmITest;

/** The cloud disk's home in version B (NetdiskActivity): quota from the session, its five buttons. */
@RunWith(RobolectricTestRunner.class)
public class NetdiskActivityTest {

	@Test
	public void quotaAndButtons() throws Exception {
		WhoAmITest.login(null, null);
		// 268435456 bytes is 256 MB, and 256 of the 1 GB total is 25 percent, which gives the text
		// and the bar value asserted below.
		Session.update("usedspace", 268435456L);
		NetdiskActivity act = Robolectric.buildActivity(NetdiskActivity.class).setup().get();
		assertEquals("网盘", ((TextView) act.findViewById(R.id.title)).getText().toString());
		assertEquals("已使用256.00MB / 总容量1.00GB", ((TextView) act.findViewById(R.id.netdisk_num)).getText().toString());
		assertEquals(25, ((ProgressBar) act.findViewById(R.id.netdisk_progressBar)).getProgress());
		// The two arrays run in parallel: clicking buttons[i] must start the activity opened[i].
		Class<?>[] opened = { ReadonlyActivity.class, UploadTaskActivity.class, EditableListActivity.class };
		int[] buttons = { R.id.shoot, R.id.myshare, R.id.mytakephoto };
		for (int i = 0; i < buttons.length; i++) {
			act.findViewById(buttons[i]).performClick();
			assertEquals(opened[i].getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		}
		act.findViewById(R.id.compute).performClick();
		// Showing a dialog fragment commits its transaction asynchronously, so the looper must run
		// before findFragmentByTag can see it.
		ShadowLooper.idleMainLooper();
		assertNotNull(act.getSupportFragmentManager().findFragmentByTag(AMediaFilePickerDlg.TAG));
		act.findViewById(R.id.album).performClick();
		File photo = File.createTempFile("shot", ".jpg");
		// The picked file goes straight to the activity's callback; after the album click it must
		// open UploadActivity with the folder name 我的相册.
		act.onFilePicked(photo);
		Intent upload = shadowOf(act).getNextStartedActivity();
		assertEquals(UploadActivity.class.getName(), upload.getComponent().getClassName());
		assertEquals("我的相册", upload.getStringExtra("folder_name"));
		// Clears the static Session so this new account does not carry into later tests.
		Session.logout();
	}
}
