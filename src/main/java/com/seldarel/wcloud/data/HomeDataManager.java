/*
 * Singleton DataManager whose load() requests the blocks for page "home".
 */
package com.seldarel.wcloud.data;

/** 首页的区块 */
public class HomeDataManager extends DataManager {
	private static final HomeDataManager instance = new HomeDataManager();

	private HomeDataManager() {
		super("home");
	}

	public static HomeDataManager getInstance() {
		return instance;
	}
}
