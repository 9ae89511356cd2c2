/*
 * Custom panel that draws a centred caption (the name, plus the unit in parentheses when one is
 * set) above a larger centred value. It shrinks either line when that line would overflow the
 * width. onSizeChanged stores the size and picks the text sizes and the value baseline. onDraw
 * then draws both lines through drawFittedText, and the setters store text and request a redraw. A
 * non-null info is shown in place of value.
 */
package cn.raltenex.cpslite.session.Tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class InfoPanel extends LinearLayout {
	/**
	 * unit is appended to the caption only when non-null; info, once set, replaces value on
	 * screen.
	 */
	private String name, unit, value, info;
	private Paint namePaint, valuePaint;
	/**
	 * Baseline of the value line, set in onSizeChanged; it stays zero until the first size change.
	 */
	private int valueY;
	private int width, height;

	public void reset() {
		
	}
	
	public InfoPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A layout group skips onDraw unless told otherwise, and the text is drawn there.
		setWillNotDraw(false);
		initPaints();
		
	}

	private void initPaints() {
		namePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		namePaint.setColor(Color.DKGRAY);
		namePaint.setTextAlign(Paint.Align.CENTER);
		
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
		valuePaint.setColor(0xFF9A061A);
		valuePaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * With a null unit the plain name is returned, which may itself be null, and onDraw then skips
	 * the caption.
	 */
	private String getNameString() {
		return unit != null ? name + " (" + unit + ")" : name;
	}

	private float textHeight(Paint paint) {
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		return (float) Math.ceil(fontMetrics.descent - fontMetrics.top);
	}

	private float textWidth(Paint textPaint, String text) {
		return textPaint.measureText(text);
	}

	/**
	 * Steps down one point at a time from 60 until the text fits 85% of the width, with a floor of
	 * 10. While the width is still zero, fixWidth is zero, the loop is skipped and 60 comes back.
	 */
	private float fitTextSize(String text) {
		int fixWidth = (int)(width * 0.85);
		float initTextSize = 60;
		Paint paint = new Paint();

		if (fixWidth > 0) {
			paint.setTextSize(initTextSize);
			while (initTextSize > 10 && paint.measureText(text) > fixWidth) {
				initTextSize = initTextSize - 1;
				if(initTextSize <= 10)
					return 10;  
				paint.setTextSize(initTextSize);
			}
		}
		
		return initTextSize;
	}

	private void drawFittedText(Canvas canvas, String text, float x, float y,
			Paint paint) {

		float size = paint.getTextSize();
		float tw;
		if (text != null) {
			tw = textWidth(paint, text);// 文字的长度
			// Shrinking starts once the text passes 80% of the width, but the new size is fitted
			// to 85%.
			if (tw > width * 0.8) {
				float nSize = fitTextSize(text);// 先创建这么大的字

				paint.setTextSize(nSize);// 写字用的画笔来创建大字
			}
			canvas.drawText(text, x, y, paint);

		}
		// The original size is restored even when the text is null, so a shrink lasts for this one
		// draw only.
		paint.setTextSize(size);// 换回原来大小的画笔
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		String nameStr = getNameString();

		if (nameStr != null) {
			drawFittedText(canvas, nameStr, width / 2, (height / 3), namePaint);
		}

		if (info != null) {
			drawFittedText(canvas, info, width / 2, valueY, valuePaint);
		} else {
			// value is null until the first setValue, and drawFittedText then draws nothing.
			drawFittedText(canvas, value, width / 2, valueY, valuePaint);
		}

		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		this.width = w;
		this.height = h;

		// Sizes depend on whether name was set before this size change; a later setName does not
		// recompute them.
		if (name != null) {
			// The caption gets 0.8/3 of the height and the value 1.2/3. For h=300 the caption size
			// is 80, the value size is 120 and the value baseline is 300-40=260, while the caption
			// baseline in onDraw is 100.
			namePaint.setTextSize((float) (h * 0.8 / 3));

			valuePaint.setTextSize((float) (h * 1.2 / 3));
			valueY = (int) (h - (0.4 * h) / 3);
		} else {
			
			// Without a name the caption size is left alone and the value baseline sits at two
			// thirds of the height (h=300 gives 200).
			valuePaint.setTextSize((float) (h * 1.2 / 3));
			valueY = h - (1 * h) / 3;
		}

		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setName(String name) {
		this.name = name;

		invalidate();
	}

	public void setUnit(String unit) {
		this.unit = unit;

		invalidate();
	}

	public void setValue(double value) {
		this.setValue(value + "");
	}

	public void setValue(int value) {
		this.setValue(value + "");
	}

	public void setValue(String value) {
		this.value = value;

		invalidate();
	}
	
	public void highlight() {
		namePaint.setColor(Color.WHITE);
		
		valuePaint.setColor(0xFF00FF8A);

		// postInvalidate may be called from any thread, unlike the invalidate used by the other
		// setters.
		postInvalidate();
	}
	
	public void setInfo(String info) {
		this.info = info;

		postInvalidate();
	}
}
