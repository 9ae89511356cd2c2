/*
 * Data holder for one pie slice: color, percent, label and text size, plus the start and end
 * angles set for the frame being drawn.
 */
package com.seldarel.wcloud.who_am_i;

/**
 * 饼状图（ChartView）的一个扇区：颜色、所占百分比、标签，以及本帧绘制的起止角度
 */
public class Sector {
	private final ChartView chart;
	private int index;
	private int color;
	private float percent;
	private String label;
	private int textSize;
	private float startAngle;
	private float endAngle;

	public Sector(ChartView chart) {
		this.chart = chart;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setPercent(float percent) {
		this.percent = percent;
	}

	/**
	 * 扇区的角度：100% 为 360 度
	 */
	public float getSweepAngle() {
		// Percent is on a 0 to 100 scale; 25 gives 90 degrees and 12.5 gives 45.
		return percent * 3.6f;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setStartAngle(float startAngle) {
		// Set per frame by the chart, so the value reflects the current animation step rather than
		// a fixed layout.
		this.startAngle = startAngle;
	}

	public void setEndAngle(float endAngle) {
		this.endAngle = endAngle;
	}
}
