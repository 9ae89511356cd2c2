/*
 * Tab-page fragment that inflates getLayoutResId into mContent and calls initViews before
 * returning the view.
 */
package com.seldarel.wcloud.ui.navbar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A tab page: the subclass's layout, set up by initViews once it is inflated. */
public abstract class BaseAppNavbarFragment extends Fragment {
	protected View mContent;

	public abstract int getLayoutResId();

	public abstract void initViews(Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContent = inflater.inflate(getLayoutResId(), container, false);
		// mContent is assigned first, so initViews and findViewById can already reach the layout.
		initViews(savedInstanceState);
		return mContent;
	}

	/**
	 * Works only once onCreateView has run; before that mContent is null.
	 */
	public View findViewById(int id) {
		return mContent.findViewById(id);
	}
}
