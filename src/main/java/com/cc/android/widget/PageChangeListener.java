package com.cc.android.widget;

/**
 * The same page-change callbacks of a GCViewPager under the name some screens use.
 */
public interface PageChangeListener extends OnPageChangeListener {
}
