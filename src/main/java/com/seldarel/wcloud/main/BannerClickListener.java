/*
 * Routes a clicked block through IntentRouter.route; the context must be an Activity, since it is
 * cast before routing.
 */
package com.seldarel.wcloud.main;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.seldarel.wcloud.data.Block;

/**
 * 点击区块：打开它指向的页面（IntentRouter.route）
 */
public class BannerClickListener implements View.OnClickListener {
	private final Context context;
	private final Block block;

	public BannerClickListener(Context context, Block block) {
		this.context = context;
		this.block = block;
	}

	@Override
	public void onClick(View v) {
		IntentRouter.route((Activity) context, block);
	}
}
