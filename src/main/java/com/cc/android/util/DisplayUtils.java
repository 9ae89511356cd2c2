/*
 * Converts between pixels and dip using the display density, adding 0.5 before truncation to
 * round.
 */
package com.cc.android.util;

import android.content.Context;

/**
 * 像素与dip换算
 */
public final class DisplayUtils {

	public static int px2dip(Context context, int px) {
		float scale = context.getResources().getDisplayMetrics().density;
		// At density 1.5, 100 px gives 66.67 + 0.5, which truncates to 67 dip.
		return (int) (px / scale + 0.5f);
	}

	public static int dip2px(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	public static int pxToDip(Context context, int px) {
		return px2dip(context, px);
	}

	public static int dipToPx(Context context, int dip) {
		return dip2px(context, dip);
	}
}
