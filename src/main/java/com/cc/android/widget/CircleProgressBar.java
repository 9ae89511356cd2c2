/*
 * Draws a round progress ring: a full white circle as the track, then an arc starting at 12
 * o'clock whose sweep is progress/max, with the value drawn as centred text. Once progress reaches
 * max, the arc turns orange and the text reads "OK". setProgress caps the value at max and
 * redraws.
 */
package com.cc.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {

	private int max = 100;

	private int progress = 30;

	private int strokeWidth = 4;

	RectF rect = new RectF();

	Paint paint = new Paint();

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getMax() {
		return max;
	}

	public void setProgress(int progress) {

		// Values above max are stored as max, so the sweep never passes 360 degrees.
		if (progress > max) {
			this.progress = max;
		} else {
			this.progress = progress;
		}

		invalidate();
	}

	public int getProgress() {
		return this.progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();
		int offset = 0;

		// Draw in a square using the smaller side
		if (width != height) {
			// For a 200×120 view, the ring is drawn in the 120×120 square at the top-left.
			offset = Math.min(width, height);
			width = offset;
			height = offset;
		}

		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);

		canvas.drawColor(Color.TRANSPARENT);

		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		// Insets the circle by half the stroke so the stroke stays inside the view. With a stroke
		// of 4, every edge moves in by 2.
		rect.left = strokeWidth / 2;
		rect.top = strokeWidth / 2;
		rect.right = width - strokeWidth / 2;
		rect.bottom = height - strokeWidth / 2;

		canvas.drawArc(rect, -90, 360, false, paint);

		paint.setColor(Color.rgb(87, 135, 182));
		String progresStr = progress + "%";

		if (progress >= max) {
			paint.setColor(0xFFFC800D);
			progresStr = "OK";
		}

		// The sweep is a fraction of 360 degrees. Progress 30 with max 100 gives 108 degrees
		// clockwise from the top (-90).
		canvas.drawArc(rect, -90, 360 * ((float) progress / max), false, paint);
		paint.setStrokeWidth(1);
		// The text is a quarter of the square's side, e.g. 30 px for a 120 px square.
		int textSize = height / 4;
		paint.setTextSize(textSize);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);

		Paint.FontMetrics fontMetrics = paint.getFontMetrics();

		// top is negative and bottom is positive, so this baseline puts the middle of the glyph
		// box at height/2.
		float y = (height - fontMetrics.top - fontMetrics.bottom) / 2;

		canvas.drawText(progresStr, width / 2, y, paint);

	}

}
