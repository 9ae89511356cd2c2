package com.cc.android.image;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** The main version's image loader: loads a URL into an ImageView in the background (Universal Image Loader, set up by BaseApplication). */
public class ImageLoader {
	private static Context sContext;

	public static void init(Context context) {
		sContext = context;
	}

	public static void displayImage(String url, ImageView imageView) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView);
	}

	public static void display(String url, ImageView imageView) {
		displayImage(url, imageView);
	}

	public static void load(String url, ImageView imageView) {
		displayImage(url, imageView);
	}

	/** 无图或加载失败时显示 defaultRes */
	public static void displayImageOrDefault(String url, ImageView imageView, int defaultRes) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes).build();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
