/*
 * Delegates to root.findViewById, so a null root throws NullPointerException.
 */
package com.cc.android.util;

import android.view.View;

/**
 * 在一个 View 下按 id 查找子 View
 */
public final class ViewFinder {

	public static View find(View root, int id) {
		return root.findViewById(id);
	}
}
