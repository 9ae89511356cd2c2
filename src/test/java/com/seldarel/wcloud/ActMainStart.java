/*
 * Robolectric test that starts ActMain on a 360×640 dp xhdpi screen with native graphics and
 * records what it shows. StartSupport.launch creates the screen, follow returns the screen to use
 * from then on, and show captures it under a name. The guide step runs only if a dialog is still
 * showing after the home capture, so one run can produce one or two captures.
 */
package com.seldarel.wcloud;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The main version's start (README): ActMain under its start-up screen, then the home tab filled from the stand-in;
 * on this first run the guide follows, and swiping past its last page opens the configured page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActMainStart {
	@Test
	public void start() throws Exception {
		// The pid must be set before the launch, because the first-run check reads it during
		// start-up.
		ShadowProcess.setPid(4242); // a process of its own, as on a device (the first-run check keeps the pid)
		Activity screen = StartSupport.launch(ActMain.class);
		screen = StartSupport.follow(screen, 1500);
		StartSupport.show(screen, "start-actmain-home");
		// Only a dialog that is still showing counts, so a dialog that was shown and already
		// closed leaves the test ending after the home capture.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog " + dialog.getClass().getName());
			// The pager is looked up inside the dialog, not the activity, because the guide's
			// pages live in the dialog's own view tree.
			ViewPager pager = (ViewPager) dialog.findViewById(R.id.wsh_pager);
			if (pager != null) {
				// Jumps straight to the last page without animation, at the adapter count minus
				// one; with three guide pages that is index 2.
				pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
			}
			// The screen is replaced by follow's result, because what shows after the guide can be
			// a different activity from the one launched.
			screen = StartSupport.follow(screen, 1000);
			StartSupport.show(screen, "start-actmain-page");
		}
	}
}
