/*
 * Draws an animated pie chart with a percentage label in each slice and a white hub in the middle.
 * setData rebuilds the sector list from values, colors and a total. draw then lays the slices out
 * clockwise from startAngle and scales every sweep by animProgress. It keeps calling invalidate
 * and adds 4 each frame until 100, so starting from 0 the slices grow together over 26 draws. Each
 * sector's start and end angles are written back while drawing, so they match what was last drawn.
 */
package com.seldarel.wcloud.who_am_i;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class ChartView extends View {
	/**
	 * 扇形的中心坐标
	 */
	private Point center;
	/**
	 * true 开启抗锯齿 false 关闭抗锯齿
	 */
	private boolean antiAlias;
	/**
	 * 饼状图的各个扇区
	 */
	private ArrayList sectors;

	/**
	 * 饼状图的半径
	 */
	private int radius;

	/**
	 * 饼状图起始角度
	 */
	private float startAngle;

	/**
	 * 动画的进度 (0~100)
	 */
	private int animProgress;

	public ChartView(Context context) {
		super(context);
		initState();
	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initState();
	}

	public ChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initState();
	}

	/**
	 * 初始化默认状态
	 */
	private void initState() {
		// 默认开启抗锯齿
		antiAlias = true;
		/**
		 * 饼状图的各个扇区
		 */
		sectors = new ArrayList();

		/**
		 * 饼状图起始角度
		 */
		startAngle = 0;
	}

	/**
	 * 添加扇区
	 * 
	 * @param num
	 *            添加扇区的数量
	 */
	private void addSectors(int num) {
		// Appends to the existing list, which only initState empties.
		for (int i = 0; i < num; i++) {
			Sector sector = new Sector(this);
			sector.setIndex(i);
			sectors.add(sector);
		}
	}

	/**
	 * 编辑扇区
	 * 
	 * @param num
	 *            添加扇区的数量
	 * @return 各个扇区的信息
	 */
	public ArrayList prepareSectors(int num) {

		addSectors(num);
		return sectors;
	}

	/**
	 * 重新动画
	 */
	public void restartAnimation() {
		animProgress = 0;
		invalidate();
	}

	/**
	 * 设置是否开启抗锯齿
	 * 
	 * @param antiAlias
	 *            true 开启抗锯齿 false 关闭抗锯齿
	 */
	public void setAntiAlias(boolean antiAlias) {
		this.antiAlias = antiAlias;
		invalidate();
	}

	/**
	 * 设置扇区的数据
	 * 
	 * @param contents
	 *            扇区的内容
	 * @param colors
	 *            扇区的颜色
	 * @param txtSize
	 *            内容字体大小
	 * @param sum
	 *            总值
	 */
	public void setData(int[] contents, int[] colors, int txtSize, int sum) {
		// A fresh list means the new data replaces earlier sectors instead of adding to them.
		initState();
		ArrayList sectorList = prepareSectors(contents.length);
		int size = sectorList.size();
		for (int i = 0; i < size; i++) {
			Sector sector = (Sector) sectorList.get(i);
			sector.setColor(colors[i]);
			// Each share is contents[i] / sum * 100 in float: 3 out of 12 gives 25.0 and the label
			// "25%". colors must be at least as long as contents.
			sector.setPercent(contents[i] / (float) sum * 100);
			// The label is the share of sum, rounded, plus "%".
			sector.setLabel(Math.round(contents[i] / (float) sum * 100) + "%");
			sector.setTextSize(txtSize);
		}

		// Back at 0, the next draws replay the growth animation for the new data.
		animProgress = 0;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// 获取组件宽高、圆心等信息
		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;
		center = new Point(centerX, centerY);
		// The radius comes from the width only, so the pie spans the full width and is centred
		// vertically.
		radius = getWidth() / 2;

		// 创建画笔
		Paint paint = new Paint();
		paint.setAntiAlias(antiAlias);

		// Angles follow Canvas.drawArc, where 0 is three o'clock and sweeps run clockwise.
		float tempAngle = startAngle;
		ArrayList sectors = this.sectors;
		int count = sectors.size();

		// 饼状图绘制的区域
		float left = center.x - radius;
		float top = center.y - radius;
		float right = center.x + radius;
		float bottom = center.y + radius;
		RectF rec = new RectF(left, top, right, bottom);

		// 动画进度最大为100
		if (animProgress > 100) {
			animProgress = 100;
		}

		for (int i = 0; i < count; i++) {
			Sector sector = (Sector) sectors.get(i);

			paint.setColor(sector.getColor());

			// 圆弧进度。
			float sweepAngle = sector.getSweepAngle() * animProgress / 100;
			// 绘制扇区
			canvas.drawArc(rec, tempAngle, sweepAngle, true, paint);

			// 在每个扇区中间写上其占的份额
			float radians = (float) ((sweepAngle / 2 + tempAngle) * Math.PI / 180);

			// 计算被绘制扇区的中点
			double sin = Math.sin(radians);
			double cos = Math.cos(radians);
			// 扇区内容的显示位置 扇区中点的2/3处
			int offsetX = (int) (cos * radius);
			// The label sits two thirds of the radius out along the slice's middle angle; with
			// radius 120 and a middle angle of 0 the offset is (80, 0).
			int offsetY = (int) (sin * radius);
			offsetX = offsetX * 2 / 3;
			offsetY = offsetY * 2 / 3;

			Point drawPoint = new Point(center.x + offsetX, center.y + offsetY);

			// 设置文字颜色为黑色
			paint.setColor(Color.BLACK);
			String spotString = sector.getLabel();
			paint.setTextSize(sector.getTextSize());
			Rect bounds = new Rect();
			paint.getTextBounds(spotString, 0, spotString.length(), bounds);
			int width = bounds.width();
			int height = bounds.height();

			// 横坐标 <= 圆心的横坐标
			if (drawPoint.x <= center.x) {
				// In both branches the text is centred on drawPoint using its measured bounds.
				canvas.drawText(spotString, drawPoint.x - width / 2,
						drawPoint.y + height / 2, paint);
			} else {
				// 横坐标 > 圆心的横坐标
				canvas.drawText(spotString, drawPoint.x - width / 2,
						drawPoint.y + height / 2, paint);
			}

			sector.setStartAngle(tempAngle);
			// During the animation these angles follow the partial sweeps drawn so far.
			tempAngle += sweepAngle;

			sector.setEndAngle(tempAngle);
		}
		paint.setColor(Color.WHITE);
		// Example: width 240 gives a hub of radius 20 at the pie's centre.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 12, paint);
		// 动画进度+4
		if (animProgress < 100) {
			// Each frame adds 4 and requests another draw; 96 + 4 lands exactly on 100 and stops,
			// and the clamp above caps anything past 100.
			animProgress += 4;
			invalidate();
		}
	}
}
