/*
 * Static helpers for size strings and thumbnails: createThumbnail samples the file down with
 * decodeFile and then crops to the exact size, while createVideoThumbnail takes a platform video
 * frame and crops it the same way.
 */
package com.cc.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.util.Locale;

/**
 * 图片与文件大小工具
 */
public final class BitmapUtils {

	/**
	 * 字节数格式化为 B/KB/MB/GB
	 */
	public static String formatSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		// Example: 1536000 bytes gives 1500.0 KB, which is at least 1024, so the loop divides once
		// more, giving 1.46MB.
		double value = size / 1024.0;
		int unit = 0;
		// The bound stops at TB, so larger sizes print as thousands of TB.
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.2f%s", value, units[unit]);
	}

	/**
	 * 视频缩略图，kind 为 MediaStore.Video.Thumbnails 的 MINI_KIND / MICRO_KIND
	 */
	public static Bitmap createVideoThumbnail(String path, int width, int height, int kind) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, kind);
		// OPTIONS_RECYCLE_INPUT recycles the intermediate frame once the cropped copy exists.
		return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * 图片缩略图：按比例采样读入，再裁成 width x height
	 */
	public static Bitmap createThumbnail(String path, int width, int height) {
		Bitmap bitmap = decodeFile(path, width, height);
		return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * 按不超过 maxWidth x maxHeight 的采样率解码图片文件，失败返回 null
	 */
	public static Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample while the halved image still covers both limits: a 4000x3000 file
		// with limits 1000x1000 reaches 2 (2000x1500), then 4 fails on height (750), so it decodes
		// at 2.
		while (opts.outWidth / (sample * 2) >= maxWidth && opts.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
