/*
 * Singleton DataManager bound to the "me" page's blocks.
 */
package com.seldarel.wcloud.data;

/** "我的"页的区块 */
public class AppData extends DataManager {
	private static final AppData instance = new AppData();

	private AppData() {
		super("me");
	}

	public static AppData getInstance() {
		return instance;
	}
}
