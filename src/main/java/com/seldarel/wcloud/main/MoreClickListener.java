/*
 * On click, opens MoreBlocksActivity with the block list given at construction, using the
 * fragment's current activity; the list is passed on as a raw List.
 */
package com.seldarel.wcloud.main;

import android.support.v4.app.Fragment;
import android.view.View;

import java.util.List;

/**
 * "更多服务"：在 MoreBlocksActivity 中显示全部模块
 */
public class MoreClickListener implements View.OnClickListener {
	private final Fragment fragment;
	private final List blocks;

	public MoreClickListener(Fragment fragment, List blocks) {
		this.fragment = fragment;
		this.blocks = blocks;
	}

	@Override
	public void onClick(View v) {
		MoreBlocksActivity.start(fragment.getActivity(), blocks);
	}
}
