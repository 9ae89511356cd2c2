/*
 * Sends the result as a single text/plain message through the system chooser, with the data
 * strings joined one per line. For example, "a" and "b" become "a", a newline, then "b"; an empty
 * data array gives an empty message.
 */
package com.seldarel.wcloud.bridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.raltenex.cpslite.session.HttpRate.ShareOnClickListener;

/** Shares a speed-test result from the cpslite screens through Android's share sheet. */
public class ShareClickListener implements ShareOnClickListener {

	public ShareClickListener(Activity owner) {
	}

	@Override
	public void shareShow(Bitmap imagePath, Activity activity, String... data) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, TextUtils.join("\n", data));
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}
}
