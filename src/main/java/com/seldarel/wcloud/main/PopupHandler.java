/*
 * Turns the home menu's message codes into web pages: help and about each open through
 * IntentRouter.open with a fixed title and no login requirement.
 */
package com.seldarel.wcloud.main;

import android.os.Handler;
import android.os.Message;

import com.seldarel.wcloud.AppConfig;
import com.seldarel.wcloud.ui.HomeMenuPopup;

/**
 * 首页"更多"菜单的选择：帮助、关于我们
 */
public class PopupHandler extends Handler {
	private final FragHome fragment;

	public PopupHandler(FragHome fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.what carries the chosen menu item; unknown codes fall to default and are ignored.
		switch (msg.what) {
		case HomeMenuPopup.ITEM_HELP:
			IntentRouter.open(fragment.getActivity(), AppConfig.getHelpPageUrl(), "帮助", "", false);
			break;
		case HomeMenuPopup.ITEM_ABOUT:
			IntentRouter.open(fragment.getActivity(), AppConfig.getInfoPageUrl(), "关于我们", "", false);
			break;
		default:
			break;
		}
	}
}
