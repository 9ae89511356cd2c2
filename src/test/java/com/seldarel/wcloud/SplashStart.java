/*
 * Drives a full cold start from SplashActivity at a fixed 360x640 dp screen, using StartSupport to
 * launch, wait and follow each screen the app opens, and saving a picture of every stage.
 */
package com.seldarel.wcloud;

import android.app.Activity;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The splash version's start (README): splash, the first-run guide, then the tab host with its home tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SplashStart {
	@Test
	public void start() throws Exception {
		Activity screen = StartSupport.launch(SplashActivity.class);
		StartSupport.show(screen, "start-splash");
		screen = StartSupport.follow(screen, 1000);
		// The guide appears only on a first run; otherwise the three-second follow below moves on
		// from the splash itself.
		if (screen instanceof GuideActivity) {
			StartSupport.show(screen, "start-splash-guide");
			((Button) screen.findViewById(R.id.guide_start)).performClick();
			screen = StartSupport.follow(screen, 0);
		}
		screen = StartSupport.follow(screen, 3000);
		StartSupport.show(screen, "start-splash-home");
	}
}
