package com.seldarel.wcloud.main;

import android.view.View;

import com.seldarel.wcloud.data.Block;

/**
 * "我的"页图标：打开区块指向的页面
 */
public class BlockImageClickListener implements View.OnClickListener {
	private final FragMe fragment;
	private final Block block;

	public BlockImageClickListener(FragMe fragment, Block block) {
		this.fragment = fragment;
		this.block = block;
	}

	@Override
	public void onClick(View v) {
		IntentRouter.route(fragment.getActivity(), block);
	}
}
