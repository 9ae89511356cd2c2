/*
 * Eagerly created singleton DataManager that holds the shop page's blocks under the key "shop".
 */
package com.seldarel.wcloud.model;

import com.seldarel.wcloud.data.DataManager;

/** 商城页的区块 */
public class AppData extends DataManager {
	private static final AppData instance = new AppData();

	private AppData() {
		super("shop");
	}

	public static AppData getInstance() {
		return instance;
	}
}
