/*
 * Reveals its drawable from left to right as progress goes from 0 to 100, like a horizontal bar.
 * onDraw paints the drawable into an offscreen bitmap, then erases with a CLEAR rectangle
 * everything right of the progress point inside the padding. It caches the result behind a weak
 * reference that invalidate clears.
 */
package com.seldarel.wcloud.who_am_i;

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

public final class HProgressImageView extends ImageView {
	private static final Xfermode clearMode;

	static {
		clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	}

	private Paint paint;
	private RectF arcRect;
	private int progress = 0;
	/**
	 * Rebuilt by onDraw whenever this is null, cleared by the collector or holding a recycled
	 * bitmap.
	 */
	private WeakReference cachedBitmap;

	public HProgressImageView(Context context) {
		super(context);
		initPaint(context);
	}

	public HProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
	}

	public HProgressImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint(context);
	}

	protected Context context;

	private void initPaint(Context c) {
		context = c;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public void setProgress(int progress) {
		// Clamps to 0..100, and redraws unless the raw argument equals the stored value.
		if (progress != this.progress) {
			if (progress < 0){
				this.progress = 0;
			}
			else if (progress > 100){
				this.progress = 100;
			}
			else{
				this.progress = progress;
			}

			invalidate();
		}
	}

	@Override
	public void invalidate() {
		// Dropping the cache makes every invalidation re-render, so the bar reflects the current
		// progress.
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
				if (cachedBitmap != null) {
					b = (Bitmap) cachedBitmap.get();
				}

				if (b == null || b.isRecycled()) {
					Drawable drawable = getDrawable();

					if (drawable != null) {
						b = Bitmap.createBitmap(getWidth(), getHeight(),
								Bitmap.Config.ARGB_8888);
						Canvas c = new Canvas(b);
						drawable.setBounds(0, 0, getWidth(), getHeight());
						drawable.draw(c);
						paint.reset();
						paint.setFilterBitmap(false);
						paint.setXfermode(clearMode);
						paint.setAntiAlias(true);
						
						// pro is the progress share of the padded width: width 220 with padding 10
						// on each side leaves 200, and progress 30 gives pro 60, so clearing
						// starts at x = 70 and runs to 210.
						float pro = progress * (1.0f * (getWidth() - getPaddingLeft() - getPaddingRight()))/100;
						arcRect = new RectF(getPaddingLeft() + pro, getPaddingTop(), getWidth()
								- getPaddingRight(), getHeight()
								- getPaddingBottom());
						
						// Only the padded box is cleared, so the padding strips keep the drawable;
						// at progress 100 the rectangle has zero width and nothing is erased.
						c.drawRect(arcRect, paint);
						cachedBitmap = new WeakReference(b);
					}
				}
				
				if (b != null) {
					paint.setXfermode(null);
					canvas.drawBitmap(b, 0, 0, paint);
				}
			} catch (Exception e) {
				// On any failure nothing is drawn this frame and a collection is requested, and
				// restoreToCount in finally still pops the layer.
				System.gc();
			} finally{
				canvas.restoreToCount(saveCount);
			}

		}
	}
}
