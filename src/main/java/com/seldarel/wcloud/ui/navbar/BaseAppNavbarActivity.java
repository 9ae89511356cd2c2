/*
 * Builds a vertical root with AppNavbarView above the subclass's inflated layout, sets it as
 * content and only then calls initViews, so subclasses find mNavBar and mContent ready there. It
 * also offers one reusable loading dialog.
 */
package com.seldarel.wcloud.ui.navbar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/** A screen with the title bar on top and the subclass's layout below it. */
public abstract class BaseAppNavbarActivity extends Activity {
	protected AppNavbarView mNavBar;
	protected View mContent;
	private ProgressDialog mLoading;

	public abstract int getLayoutResId();

	public abstract void initViews(Bundle savedInstanceState);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mNavBar = new AppNavbarView(this);
		root.addView(mNavBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Inflated with the root as parent for its layout params but not attached; it is added
		// next with height 0 and weight 1 so it fills the space below the bar.
		mContent = getLayoutInflater().inflate(getLayoutResId(), root, false);
		root.addView(mContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		// Runs after setContentView, so view lookups in initViews already work.
		initViews(savedInstanceState);
	}

	/** The back item closes the screen. */
	public void setGoback() {
		mNavBar.setLeftbakcItemClickListerner(new AppNavbarView.NavbarClickListener() {
			@Override
			public void clickItem(View view) {
				finish();
			}
		});
	}

	public void showLoading() {
		// Created on first use and reused afterwards; stopLoading before any showLoading does
		// nothing.
		if (mLoading == null) {
			mLoading = new ProgressDialog(this);
			mLoading.setMessage("加载中...");
		}
		mLoading.show();
	}

	public void stopLoading() {
		if (mLoading != null) {
			mLoading.dismiss();
		}
	}
}
