/*
 * Base class for per-page block lists. Each subclass is a singleton bound to a page name, and
 * load() fetches that page's blocks from the server and swaps them in. getInstance() on the base
 * class returns the home page instance.
 */
package com.seldarel.wcloud.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.seldarel.wcloud.ui.buscard.HttpProxy;

/**
 * The app's block data: one page's blocks (首页 home, 商城 shop, 我的 me) as the server sends them
 * (m=block&a=list). HomeDataManager, AppData and model.AppData are the pages' instances.
 */
public class DataManager {
	private static Context sContext;

	private final String page;
	private List<Block> blocks = new ArrayList<Block>();
	private boolean loaded;

	public static void init(Context context) {
		sContext = context;
	}

	public static DataManager getInstance() {
		return HomeDataManager.getInstance();
	}

	protected DataManager(String page) {
		this.page = page;
	}

	public List<Block> getBlocks() {
		return blocks;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * 从服务器读取本页的区块；网络请求，须在后台线程调用
	 */
	public boolean load() {
		try {
			JSONObject params = new JSONObject();
			params.put("page", page);
			JSONObject result = HttpProxy.excuteRequest("m=block&a=list", params, false);
			// Only a status 0 reply replaces the list; otherwise the previous blocks stay.
			if (result.optInt("status", -1) == 0) {
				JSONArray array = result.getJSONObject("data").getJSONArray("blocks");
				List<Block> list = new ArrayList<Block>();
				for (int i = 0; i < array.length(); i++) {
					list.add(Block.fromJson(array.getJSONObject(i)));
				}
				// The new list is assigned only after every block has parsed, so a failure midway
				// keeps the old list.
				blocks = list;
				loaded = true;
			}
		} catch (Exception e) {
		}
		// Reports whether any load has succeeded so far. After one success, a later failed load
		// still returns true with the old blocks.
		return loaded;
	}
}
