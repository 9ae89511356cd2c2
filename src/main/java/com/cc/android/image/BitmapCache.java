/*
 * Process-wide singleton map from URL to Bitmap, filled by fetch and read by getBitmap; both lock
 * the same instance, so a fetch in progress blocks readers.
 */
package com.cc.android.image;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps fetched ahead of time (e.g. while the start-up screen shows), handed out at once by URL.
 */
public class BitmapCache {
	private static final BitmapCache instance = new BitmapCache();

	/**
	 * Entries are never removed, so every fetched bitmap stays held.
	 */
	private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	public static BitmapCache getInstance() {
		return instance;
	}

	/** 下载并保存；网络请求，须在后台线程调用 */
	public synchronized Bitmap fetch(String url) {
		Bitmap bitmap = bitmaps.get(url);
		if (bitmap == null) {
			bitmap = com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(url);
			// A failed load is not stored, so the next fetch retries it.
			if (bitmap != null) {
				bitmaps.put(url, bitmap);
			}
		}
		return bitmap;
	}

	/** 已下载的图，没有则为 null */
	public synchronized Bitmap getBitmap(String url) {
		return bitmaps.get(url);
	}
}
