/*
 * Horizontal bar built in code from four TextViews: back, close (hidden at start), a weighted
 * title that takes the leftover width, and a right item. Click listeners are attached per item
 * through listen, which adapts them to NavbarClickListener, and the right item switches between
 * text and a left compound drawable.
 */
package com.seldarel.wcloud.ui.navbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title bar of the splash version's screens: back and close on the left, the title, and one
 * right item that shows a text or an icon.
 */
public class AppNavbarView extends LinearLayout {

	/**
	 * Receives the TextView that was clicked.
	 */
	public interface NavbarClickListener {
		void clickItem(View view);
	}

	private final TextView leftBack, leftClose, title, right;

	public AppNavbarView(Context context) {
		this(context, null);
	}

	public AppNavbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.rgb(230, 0, 18));
		// 48 dp in pixels, such as 96 px at density 2.0; it is a minimum, so taller content can
		// still grow the bar.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
		setMinimumHeight(height);
		leftBack = item("返回", 0);
		leftClose = item("关闭", 0);
		leftClose.setVisibility(GONE);
		title = item("", 1);
		title.setGravity(Gravity.CENTER);
		right = item("", 0);
	}

	/**
	 * Views are added in call order, so the constructor's order fixes the left-to-right layout. A
	 * weight above 0 sets the width to 0 so the item takes the remaining space; otherwise the item
	 * wraps its text.
	 */
	private TextView item(String text, float weight) {
		TextView v = new TextView(getContext());
		v.setText(text);
		v.setTextColor(Color.WHITE);
		v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		v.setGravity(Gravity.CENTER_VERTICAL);
		// Padding is in raw pixels, not dp, so it looks narrower on dense screens.
		v.setPadding(24, 0, 24, 0);
		v.setSingleLine(true);
		addView(v, new LayoutParams(weight > 0 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, weight));
		return v;
	}

	private void listen(View v, final NavbarClickListener listener) {
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.clickItem(view);
			}
		});
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setTitle(int resId) {
		title.setText(resId);
	}

	public void setRightDrawable(int resId) {
		// The text is cleared so only the icon shows; the zeros leave the top, right and bottom
		// without a drawable.
		right.setText("");
		right.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	public void setRightTitle(String text) {
		right.setText(text);
	}

	/**
	 * Each setter replaces the item's previous listener rather than adding to it.
	 */
	public void setRightItemClickListerner(NavbarClickListener listener) {
		listen(right, listener);
	}

	public void setLeftbakcItemClickListerner(NavbarClickListener listener) {
		listen(leftBack, listener);
	}

	public void setLeftColstItemClickListerner(NavbarClickListener listener) {
		listen(leftClose, listener);
	}

	public void setHiddenLeftClose() {
		leftClose.setVisibility(GONE);
	}

	public void setShowLeftClose() {
		leftClose.setVisibility(VISIBLE);
	}
}
