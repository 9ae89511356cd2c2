package com.cc.android.image;

import android.content.Context;

/** The main version's image loader. */
public class ImageLoader {
	private static Context sContext;

	public static void init(Context context) {
		sContext = context;
	}
}
