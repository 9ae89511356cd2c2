/*
 * Draws the ImageView's drawable as a horizontal progress bar, where only the left part, in
 * proportion to a 0–100 progress value, stays visible. setProgress clamps the value and calls
 * invalidate, which drops the cached bitmap. onDraw then renders the drawable into a new bitmap
 * the size of the view, erases everything to the right of the progress edge and draws that bitmap.
 * The bitmap is held through a weak reference, so any draw after the collector reclaims it
 * rebuilds it.
 */
package com.seldarel.wcloud.ui.buscard;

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

	protected Context mContext;

	private WeakReference<Bitmap> mWeakBitmap;
	private Paint mPaint;
	/**
	 * Percentage from 0 to 100; setProgress keeps it in this range.
	 */
	private int mProgress = 0;
	private RectF mRectF;

	private static final Xfermode sXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

	public HProgressImageView(Context context) {
		super(context);
		sharedConstructor(context);
	}

	public HProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		sharedConstructor(context);
	}

	public HProgressImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		sharedConstructor(context);
	}

	private void sharedConstructor(Context context) {
		mContext = context;

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public void setProgress(int progress) {
		// The raw argument is compared, so calling with 150 while at 100 still triggers a redraw
		// even though the stored value stays 100.
		if (progress != mProgress) {
			if (progress < 0) {
				mProgress = 0;
			} else if (progress > 100) {
				mProgress = 100;
			} else {
				mProgress = progress;
			}
			this.invalidate();
		}
	}

	@Override
	public void invalidate() {
		// Every invalidation, including ones the framework makes, discards the cached bitmap so
		// the next onDraw rebuilds it with the current progress and size.
		mWeakBitmap = null;
		super.invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// Layout previews skip the custom bitmap and fall back to plain ImageView drawing.
		if (isInEditMode()) {
			super.onDraw(canvas);
			return;
		}

		int saveCount = canvas.saveLayer(0.0f, 0.0f, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG
				| Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
				| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

		try {
			Bitmap bitmap = null;
			if (mWeakBitmap != null) {
				bitmap = mWeakBitmap.get();
			}

			if (bitmap == null || bitmap.isRecycled()) {
				Drawable drawable = getDrawable();
				if (drawable != null) {
					// A zero width or height makes createBitmap throw, and the catch below then
					// skips this frame.
					bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
					Canvas bitmapCanvas = new Canvas(bitmap);
					// The drawable is stretched over the whole view, ignoring padding and scale
					// type.
					drawable.setBounds(0, 0, getWidth(), getHeight());
					drawable.draw(bitmapCanvas);

					// clear the part of the image beyond the current progress
					mPaint.reset();
					mPaint.setFilterBitmap(false);
					mPaint.setXfermode(sXfermode);
					mPaint.setAntiAlias(true);
					// Example: a width of 220 with 10 px padding on each side gives 200; at
					// progress 40 the cleared rectangle starts at x = 10 + 80 = 90 and runs to
					// 210.
					float width = (getWidth() - this.getPaddingLeft() - this.getPaddingRight());
					width = width * mProgress / 100;

					mRectF = new RectF(getPaddingLeft() + width, getPaddingTop(), getWidth() - getPaddingRight(),
							getHeight() - getPaddingBottom());

					bitmapCanvas.drawRect(mRectF, mPaint);

					mWeakBitmap = new WeakReference<Bitmap>(bitmap);
				}
			}

			if (bitmap == null) {
				return;
			}

			// After a rebuild the paint still carries the CLEAR mode, and drawing with it would
			// erase instead of paint.
			mPaint.setXfermode(null);

			canvas.drawBitmap(bitmap, 0, 0, mPaint);
		} catch (Exception ex) {
			// On failure nothing is drawn this frame, and the finally block still restores the
			// layer saved above.
			System.gc();
		} finally {
			canvas.restoreToCount(saveCount);
		}
	}
}
