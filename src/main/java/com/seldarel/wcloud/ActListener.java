/*
 * Callback that receives raw MotionEvents, one call per event.
 */
package com.seldarel.wcloud;

import android.view.MotionEvent;

/**
 * Receives every touch of ActMain (addTouchListener).
 */
public interface ActListener {
	void onTouch(MotionEvent event);
}
