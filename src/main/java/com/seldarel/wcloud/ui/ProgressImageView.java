/*
 * Shows its drawable as a pie wedge that grows clockwise from twelve o'clock as progress goes from
 * 0 to 100. onDraw paints the drawable into an offscreen bitmap, erases the part not yet reached
 * with a CLEAR arc, and caches that bitmap behind a weak reference. invalidate drops the cache, so
 * each redraw request rebuilds it.
 */
package com.seldarel.wcloud.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ProgressImageView extends ImageView {
	private static final Xfermode clearMode = new PorterDuffXfermode(
			PorterDuff.Mode.CLEAR);

	private Paint paint;
	private RectF arcRect;
	private int progress = 0;
	/**
	 * Weak so the rendered bitmap can be reclaimed; onDraw rebuilds it when the reference is null
	 * or cleared, or when the bitmap is recycled.
	 */
	private WeakReference cachedBitmap;
	protected Context context;

	public ProgressImageView(Context context) {
		super(context);
		initPaint(context);
	}

	public ProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
	}

	public ProgressImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint(context);
	}

	private void initPaint(Context c) {
		context = c;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public void setProgress(int progress) {
		// Values are clamped to 0..100, and the redraw is skipped only when the raw argument
		// equals the stored value.
		if (progress != this.progress) {
			if (progress < 0) {
				this.progress = 0;
			} else if (progress > 100) {
				this.progress = 100;
			} else {
				this.progress = progress;
			}

			invalidate();
		}
	}

	@Override
	public void invalidate() {
		// Any invalidation, not just a progress change, forces onDraw to re-render the drawable
		// and the arc.
		cachedBitmap = null;
		super.invalidate();
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {

		if (this.isInEditMode()) {
			super.onDraw(canvas);
		} else {
			int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(),
					null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
							| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
							| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
							| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

			try {
				Bitmap b = null;
				if (cachedBitmap != null)
					b = (Bitmap) cachedBitmap.get();

				if (b == null || b.isRecycled()) {
					Drawable drawable = getDrawable();

					if (drawable != null) {
						b = Bitmap.createBitmap(getWidth(), getHeight(),
								Bitmap.Config.ARGB_8888);
						Canvas c = new Canvas(b);
						// The drawable is stretched over the whole view, ignoring padding and
						// scale type, while the arc below uses only the padded area.
						drawable.setBounds(0, 0, getWidth(), getHeight());
						drawable.draw(c);
						paint.reset();
						paint.setFilterBitmap(false);
						paint.setXfermode(clearMode);
						paint.setAntiAlias(true);

						// Set on every rebuild, so the arc follows size and padding changes.
						if (arcRect == null)
							arcRect = new RectF();
						// Only the oval inside the padding can be cleared, so the corners outside
						// it always show the drawable.
						arcRect.set(getPaddingLeft(),
									getPaddingTop(), getWidth()
											- getPaddingRight(), getHeight()
											- getPaddingBottom());
						float pro = this.progress * 360 / 100f;
						// Clears from the progress angle round to twelve o'clock; at progress 25,
						// pro is 90, so the arc starts at three o'clock and sweeps 270, leaving
						// the top-right quarter; at 0 the whole oval is cleared and at 100 nothing
						// is.
						c.drawArc(arcRect, pro - 90f, 360f - pro, true, paint);
						cachedBitmap = new WeakReference(b);
					}
				}

				if (b != null) {
					paint.setXfermode(null);
					canvas.drawBitmap(b, 0, 0, paint);
				}
			} catch (Exception e) {
				// On any failure, such as a zero-size view that Bitmap.createBitmap rejects,
				// nothing is drawn this frame and a collection is requested, while finally still
				// pops the layer.
				System.gc();
			} finally {
				canvas.restoreToCount(saveCount);
			}

		}
	}
}
