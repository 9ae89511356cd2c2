package com.seldarel.wcloud;

import android.content.Context;

/** The logged-in user's session. */
public class Session {
	private static Context sContext;

	public static void init(Context context) {
		sContext = context;
	}
}
