/*
 * Helpers for the start-sequence tests: launch starts the server and builds an activity from a
 * launcher intent, follow runs the main looper in real time and then builds every activity the app
 * queued, and show lays out, prints and draws a screen to a PNG. The Activity follow returns is
 * what callers pass to show and to the next follow, so the chain moves screen by screen.
 */
package com.seldarel.wcloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What the starts share: launch as the launcher does, follow the screens the app opens, print and draw them. */
public final class StartSupport {
	private StartSupport() {
	}

	public static Activity launch(Class<? extends Activity> cls) {
		TestSupport.server();
		// ACTION_MAIN with the launcher category makes getIntent return what a home-screen launch
		// would deliver.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(RuntimeEnvironment.getApplication(), cls);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Lets the app run for the given time, answering the network, then opens the screen it started last, if any. */
	@SuppressWarnings("unchecked")
	public static Activity follow(Activity current, long millis) throws Exception {
		// Each pass advances the looper clock 100 ms and sleeps 20 ms so background network
		// threads can post their answers; with millis 0 the loop never runs.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null) {
			return current;
		}
		Activity last = current;
		// Every queued intent is built and set up in order and only the last is returned: with
		// intents for A then B, both start but B comes back.
		while (next != null) {
			last = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return last;
	}

	/** Prints the activity, its title and visible texts, and saves a PNG of it under target/. */
	public static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// 720x1280 pixels is 360x640 dp at the xhdpi density SplashStart configures, so the bitmap
		// matches the window.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("== " + activity.getClass().getName() + " title=" + activity.getTitle() + "\n" + texts);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must exist relative to the working directory, or FileOutputStream
		// throws.
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void collect(View view, StringBuilder texts) {
		// Hidden and gone subtrees are skipped whole, so the printout lists only text a user could
		// see.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
