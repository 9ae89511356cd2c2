/*
 * Robolectric test that starts MainActivity on a 360×640 dp xhdpi screen and captures its home
 * page. It then switches the activity's own pager to page 1 without animation and captures that
 * page as well.
 */
package com.seldarel.wcloud;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Version B's start (README): MainActivity with its home page, then its second page, the me page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityStart {
	@Test
	public void start() throws Exception {
		Activity screen = StartSupport.launch(MainActivity.class);
		// follow's result replaces the screen, and it is cast back to MainActivity, so follow is
		// expected to end on that same activity.
		screen = StartSupport.follow(screen, 3000);
		StartSupport.show(screen, "start-main-home");
		((MainActivity) screen).pager.setCurrentItem(1, false);
		// Each capture comes after a follow, so the page switch has settled before show records
		// it.
		screen = StartSupport.follow(screen, 2000);
		StartSupport.show(screen, "start-main-me");
	}
}
