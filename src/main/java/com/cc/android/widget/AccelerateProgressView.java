/*
 * Draws an endless animation of five red horizontal bars that speed up as they cross the view from
 * left to right. Each bar keeps a frame count in offsets, and calcX turns that count into an x
 * position under constant acceleration. Each onDraw draws every bar from its own position up to
 * the next bar's, advances every count by one, and calls invalidate to get the next frame. Sizes
 * are read from the view on the first draw, and again on each frame while the height is still 0.
 */
package com.cc.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AccelerateProgressView extends View {

	private float[] offsets = new float[5];

	private int strokeWidth;

	private float cycleLength;

	private int travelDistance;

	private int centerY;

	private Paint paint = new Paint();

	public AccelerateProgressView(Context context) {
		super(context);
	}

	public AccelerateProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AccelerateProgressView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	// Distance covered under constant acceleration, starting off-screen to the left
	private float calcX(float offset) {
		return 0.04f * offset * offset / 2 - strokeWidth * 2;
	}

	private void init() {
		paint.setColor(Color.RED);
		centerY = getHeight() / 2;
		strokeWidth = getHeight();
		travelDistance = getWidth() + strokeWidth;
		// Solves 0.02·t² = travelDistance for t. For a 300×10 view, travelDistance is 310 and
		// cycleLength is sqrt(15500), about 124.5 frames, so the five bars start about 24.9 frames
		// apart.
		cycleLength = (float) Math.sqrt(travelDistance * 2 / 0.04f);
		float d = cycleLength / offsets.length;
		for (int i = 0; i < offsets.length; i++) {
			offsets[i] = i * d;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (strokeWidth < 1) {
			init();
		}

		paint.setStrokeWidth(strokeWidth);

		for (int i = 0; i < offsets.length; i++) {

			float x0 = calcX(offsets[i]);

			// The last bar chases bar 0. Bar 0 has already been advanced this frame, so the -1
			// gives its count from before that step.
			float x1 = calcX((i + 1) < offsets.length ? offsets[i + 1]
					: (offsets[0] - 1));

			// Once the next bar has wrapped back to the left (x1 < x0), this bar runs to the right
			// edge. Otherwise it stops one stroke width short of the next bar, which leaves a gap.
			float x = x1 < x0 ? getWidth() : (x1 - strokeWidth);

			canvas.drawLine(x0, centerY, x, centerY, paint);

			offsets[i]++;
			// The count resets only when the bar's left end has passed width + strokeWidth.
			if (x0 >= travelDistance) {
				offsets[i] = 0;
			}

		}

		invalidate();

	}

}
