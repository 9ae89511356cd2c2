/*
 * Back-button listener for a fragment that pops the back stack or closes the host activity.
 */
package com.seldarel.wcloud.ui;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment 标题栏返回按钮：有回退栈时退回上一页，否则关闭页面
 */
public class FragBackClickListener implements View.OnClickListener {
	private final Fragment fragment;

	public FragBackClickListener(Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The manager is looked up on every click, so the fragment must still be attached; with an
		// empty back stack the whole activity closes instead.
		if (fragment.getFragmentManager().getBackStackEntryCount() > 0) {
			fragment.getFragmentManager().popBackStack();
		} else {
			fragment.getActivity().finish();
		}
	}
}
