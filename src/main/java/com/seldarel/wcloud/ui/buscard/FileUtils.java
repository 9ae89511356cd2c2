/*
 * Starts ACTION_VIEW intents for a URL or for an APK file, adding NEW_TASK so a context that is
 * not an activity can start them.
 */
package com.seldarel.wcloud.ui.buscard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class FileUtils {

	public static void openUrlByBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Opens the APK with the system installer. */
	public static void openFile(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Uri.fromFile gives a file URI, and the APK MIME type routes the intent to the system
		// package installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
