package com.seldarel.wcloud.ui;

import android.view.View;

/**
 * BaseFragment 页头的返回按钮：有回退栈时退回上一页，否则关闭页面
 */
public class DefaultClickListener implements View.OnClickListener {
	private final BaseFragment fragment;

	public DefaultClickListener(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.getFragmentManager().getBackStackEntryCount() > 0) {
			fragment.getFragmentManager().popBackStack();
		} else {
			fragment.getActivity().finish();
		}
	}
}
