/*
 * A RadioButton that draws its button drawable as an icon, centred horizontally over the whole
 * view, in place of the usual side check mark. Both setButtonDrawable overloads keep the drawable
 * as iconDrawable and give the superclass a transparent drawable. onDraw then paints the icon on
 * top of the normal drawing.
 */
package com.cc.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

public class IconRadioButton extends RadioButton {

	private Drawable iconDrawable;

	public IconRadioButton(Context context) {
		super(context);
	}

	public IconRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IconRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (iconDrawable != null) {
			// Copies the button's state (checked, pressed and so on) so a state-list icon shows
			// the matching image.
			iconDrawable.setState(getDrawableState());
			// Vertical gravity picks the top edge: BOTTOM puts the icon flush with the bottom,
			// CENTER_VERTICAL puts it in the middle, and anything else keeps it at y = 0. For an
			// 80 px view with a 32 px icon centred, y is 24.
			final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
			int height = iconDrawable.getIntrinsicHeight();
			int y = 0;
			switch (verticalGravity) {
			case Gravity.BOTTOM:
				y = getHeight() - height;
				break;

			case Gravity.CENTER_VERTICAL:
				y = (getHeight() - height) / 2;
				break;
			}
			int width = iconDrawable.getIntrinsicWidth();
			int x = (getWidth() - width) / 2;
			iconDrawable.setBounds(x, y, x + width, y + height);
			iconDrawable.draw(canvas);
		}
	}

	@Override
	public void setButtonDrawable(int resid) {
		// A resource id of 0 is ignored, so the previous icon and the superclass drawable stay as
		// they were.
		if (resid != 0) {
			iconDrawable = getResources().getDrawable(resid);
			super.setButtonDrawable(getResources().getDrawable(
					android.R.color.transparent));
		}
	}

	@Override
	public void setButtonDrawable(Drawable drawable) {
		iconDrawable = drawable;
		super.setButtonDrawable(getResources().getDrawable(
				android.R.color.transparent));
	}

}
