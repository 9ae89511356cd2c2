/*
 * Counts and deletes the files under the app cache directory, walking subdirectories recursively.
 */
package com.seldarel.wcloud.cache;

import android.content.Context;

import java.io.File;

/**
 * 缓存数据：应用缓存目录下的文件（图片缓存等）
 */
public class CacheStore {
	private final File dir;

	public CacheStore(Context context) {
		dir = context.getCacheDir();
	}

	/** 缓存文件的个数 */
	public int getCount() {
		return count(dir);
	}

	/** 删除所有缓存文件 */
	public void clear() {
		delete(dir);
	}

	private int count(File file) {
		int n = 0;
		File[] files = file.listFiles();
		// Only plain files are counted; a directory adds the count of its contents, so an empty
		// subdirectory adds 0.
		for (int i = 0; files != null && i < files.length; i++) {
			n += files[i].isDirectory() ? count(files[i]) : 1;
		}
		return n;
	}

	private void delete(File file) {
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			// Contents are deleted first because File.delete() fails on a non-empty directory. The
			// cache directory itself is kept.
			delete(files[i]);
			files[i].delete();
		}
	}
}
