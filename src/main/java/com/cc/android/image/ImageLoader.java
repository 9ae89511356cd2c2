package com.cc.android.image;

import android.content.Context;
import android.widget.ImageView;

/** The main version's image loader. */
public class ImageLoader {
	private static Context sContext;

	public static void init(Context context) {
		sContext = context;
	}

	/** Shows the image of the URL through Universal Image Loader (set up in BaseApplication). */
	public static void displayImage(String url, ImageView imageView) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView);
	}
}
