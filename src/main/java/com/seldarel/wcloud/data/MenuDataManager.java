/*
 * Singleton DataManager bound to page "menu"; getInstance always returns the same instance.
 */
package com.seldarel.wcloud.data;

/** MainActivity 的"我的"页（MeFragment）的菜单区块 */
public class MenuDataManager extends DataManager {
	private static final MenuDataManager instance = new MenuDataManager();

	private MenuDataManager() {
		super("menu");
	}

	public static MenuDataManager getInstance() {
		return instance;
	}
}
