/*
 * A MaskedImage whose mask is a black, anti-aliased rounded rectangle the size of the view, so the
 * image shows with rounded corners. The corner radius in pixels comes from the radius styleable
 * attribute.
 */
package com.cc.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.seldarel.wcloud.R;

public class RoundedCornersImage extends MaskedImage {

	public RoundedCornersImage(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RoundedCornersImage);
		// The field initializer below runs after super() and before this line, so the attribute
		// always replaces the 3. If the attribute is missing, the radius is 0 and the corners are
		// square.
		this.radius = a.getDimensionPixelSize(R.styleable.RoundedCornersImage_radius, 0);
		a.recycle();
	}

	private int radius = 3;

	@Override
	public Bitmap createMask() {
		// The mask is sized to the view's current size, and MaskedImage calls this again when that
		// size changes. A zero width or height makes createBitmap throw, and MaskedImage's catch
		// absorbs it.
		Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(),

		Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(mask);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Under DST_IN only alpha counts, and opaque black keeps every image pixel inside the
		// rounded shape.
		paint.setColor(Color.BLACK);
		
		float width = getWidth();
		float height = getHeight();

		canvas.drawRoundRect(new RectF(0.0F, 0.0F, width, height), radius,
				radius, paint);

		return mask;
	}

}
