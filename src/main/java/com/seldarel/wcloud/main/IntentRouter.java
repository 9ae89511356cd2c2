/*
 * Decides how to open a block: a block needing login while logged out is parked in one static slot
 * and the login screen opens; web blocks open the browser activity with link and title; the rest
 * go through openUri. After login, resume takes and clears the parked block and routes it again,
 * while reset drops it.
 */
package com.seldarel.wcloud.main;

import android.app.Activity;
import android.content.Intent;

import java.net.URLEncoder;

import com.seldarel.wcloud.Session;
import com.seldarel.wcloud.data.Block;
import com.seldarel.wcloud.login.ActLogin;
import com.seldarel.wcloud.ui.browser.X5BrowserDetailActivity;
import com.seldarel.wcloud.ui.buscard.AppConst;
import com.seldarel.wcloud.ui.buscard.HttpProxy;

/**
 * 打开区块或链接指向的页面：idtype 10 为网页（X5BrowserDetailActivity），
 * wodongshanghai:// 与 geecloud:// 后面是 com.seldarel.wcloud 下的页面类名（如 netdisk.ActNetdisk）。
 * 需要登录而未登录时先打开登录页，登录成功后再打开（resume），reset 则放弃。
 */
public class IntentRouter {
	public static final int ID_TYPE_WEB = 10;

	/**
	 * Holds one block only; a second login-gated tap before logging in replaces the first.
	 */
	private static Block pendingBlock;

	public static void route(Activity activity, Block block) {
		if (block.isNeedLogin() && !Session.isLoggedIn()) {
			pendingBlock = block;
			activity.startActivity(new Intent(activity, ActLogin.class));
		} else if (block.getIdType() == ID_TYPE_WEB) {
			Intent intent = new Intent(activity, X5BrowserDetailActivity.class);
			intent.putExtra("linkUrl", block.getExtend());
			intent.putExtra("title", block.getTitle());
			activity.startActivity(intent);
		} else {
			openUri(activity, block.getExtend());
		}
	}

	/**
	 * 登录成功后打开登录前要去的页面
	 */
	public static void resume(Activity activity) {
		Block block = pendingBlock;
		// Cleared before routing, so a block that still needs login is parked anew instead of
		// being lost or repeated.
		pendingBlock = null;
		if (block != null) {
			route(activity, block);
		}
	}

	public static void reset() {
		pendingBlock = null;
	}

	public static void open(Activity activity, String url, String title, String description, boolean needLogin) {
		route(activity, new Block(title, description, url, ID_TYPE_WEB, needLogin));
	}

	public static void openUri(Activity activity, String uri) {
		for (String prefix : new String[] { AppConst.WODONGSHANGHAI_URL_PREFIX, AppConst.GEECLOUD_URL_PREFIX }) {
			if (uri.startsWith(prefix)) {
				// The text after the prefix is appended to the package name as a class name, so
				// prefix plus netdisk.ActNetdisk starts com.seldarel.wcloud.netdisk.ActNetdisk.
				activity.startActivity(new Intent().setClassName(activity, "com.seldarel.wcloud." + uri.substring(prefix.length())));
				return;
			}
		}
		// Anything without an in-app prefix becomes a web block with empty title and description
		// and no login requirement.
		open(activity, uri, "", "", false);
	}

	/**
	 * 网页 POST 的数据：客户端信息（commpre，登录后含 token），withUser 时加上用户id
	 */
	public static String buildPostData(boolean withUser) {
		try {
			// The base parameters are serialized to JSON text and URL-encoded as the single
			// commpre field.
			String data = "commpre=" + URLEncoder.encode(HttpProxy.getBaseJsonParams().toString(), "UTF-8");
			if (withUser && Session.isLoggedIn()) {
				data += "&uid=" + URLEncoder.encode(Session.getUserInfo().getUserId(), "UTF-8");
			}
			return data;
		} catch (Exception e) {
			// Any encoding or lookup failure gives an empty string, so the page gets no POST data.
			return "";
		}
	}
}
