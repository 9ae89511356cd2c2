/*
 * An abstract ImageView that clips its image to a shape given by a subclass. onDraw draws the
 * drawable over the whole view into an offscreen layer, then draws the mask bitmap over it with
 * DST_IN. Only image pixels under opaque mask pixels remain, scaled by the mask's alpha.
 * createMask is called lazily and again whenever the stored mask is recycled or no longer matches
 * the view's size. The paint is created once and reused.
 */
package com.cc.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class MaskedImage extends ImageView {

	public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MaskedImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	/**
	 * In DST_IN, the result is the image (destination) multiplied by the mask's (source) alpha, so
	 * the mask's colour does not matter.
	 */
	private static final Xfermode maskXfermode = new PorterDuffXfermode(
			PorterDuff.Mode.DST_IN);
	private Bitmap maskBitmap;
	

	private Paint maskPaint;

	public abstract Bitmap createMask(); 

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			try {
				if (this.maskPaint == null) {
					this.maskPaint = new Paint();
					this.maskPaint.setFilterBitmap(false);
					this.maskPaint.setXfermode(maskXfermode);
				}
				// The separate layer makes DST_IN work against the image alone rather than
				// whatever lies behind the view. restoreToCount then composites the masked result
				// onto the canvas.
				int saveCount = canvas.saveLayer(0.0F, 0.0F, getWidth(), getHeight(),
						null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
								| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
								| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
								| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

				// The drawable is stretched to the full view bounds, so the mask and the image
				// line up pixel for pixel.
				drawable.setBounds(0, 0, getWidth(), getHeight());
				drawable.draw(canvas);

				// Keep only the parts of the image covered by the mask, made anew when the size changed
				if ((this.maskBitmap == null) || (this.maskBitmap.isRecycled())
						|| this.maskBitmap.getWidth() != getWidth() || this.maskBitmap.getHeight() != getHeight()) {
					this.maskBitmap = createMask();
				}
				canvas.drawBitmap(this.maskBitmap, 0.0F, 0.0F, this.maskPaint);
				canvas.restoreToCount(saveCount);
			} catch (Exception e) {

				// Any exception during masked drawing is caught, and only a console message is
				// printed.
				StringBuilder builder = new StringBuilder()
						.append("Attempting to draw with recycled bitmap. View ID = ");
				System.out.println("localStringBuilder==" + builder);
			}
		}
	}
}
