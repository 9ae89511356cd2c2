package com.seldarel.wcloud.data;

import android.content.Context;

/** The app's block data. */
public class DataManager {
	private static Context sContext;

	public static void init(Context context) {
		sContext = context;
	}
}
