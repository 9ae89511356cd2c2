package com.cc.android.image;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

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

	/**
	 * 加载网络图片，加载中、地址为空或失败时显示 defaultRes
	 */
	public static void displayImage(String url, ImageView imageView, int defaultRes) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes).cacheInMemory(true).build();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	public static void display(String url, ImageView imageView) {
		displayImage(url, imageView);
	}
}
