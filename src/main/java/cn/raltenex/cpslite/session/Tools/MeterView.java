/*
 * Gauge view, inflated from the cpslite_meter_view layout, that rotates a hand image to show a
 * speed and shows two lines of text. setSpeedValue maps the speed to an angle across eight
 * consecutive ranges. It then animates from the last stored angle to the new one, so each call
 * continues from the previous target. The layout's progress bar is hidden at construction, though
 * its max and progress can still be set.
 */
package cn.raltenex.cpslite.session.Tools;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;

public class MeterView extends LinearLayout {

	/**
	 * Degrees added by each fully passed range; the eight ranges give a full-scale angle of 248.
	 */
	private final float maxAngle = 31;
	/**
	 * Horizontal pivot of the rotation as a fraction of the hand image's width; the vertical pivot
	 * 0.589 is passed in setSpeedValue.
	 */
	private final float pivotX = (float) 0.495;
	private final float scale = 10 / (float)12.0;
	/**
	 * End angle of the last animation, used as the start angle of the next one.
	 */
	private float currentAngle = 0;
	private ImageView handImage;
	private ProgressBar progressBar;
	private TextView upperText;
	private TextView lowerText;
	
	public MeterView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		layoutInflater.inflate(ResourceUtil.getResourceId(context, "cpslite_meter_view", "layout"), this);

		handImage = (ImageView) findViewById(ResourceUtil.getResourceId(context, "cpslite_meter_hand", "id"));
		progressBar = (ProgressBar) findViewById(ResourceUtil.getResourceId(context, "cpslite_progressBar1", "id"));
		progressBar.setVisibility(View.GONE);//hide it
		
		upperText = (TextView) findViewById(ResourceUtil.getResourceId(context, "cpslite_meter_sulv", "id"));
		lowerText = (TextView) findViewById(ResourceUtil.getResourceId(context, "cpslite_meter_sulvdw", "id"));
		
		// The custom font is applied to the upper text only when an asset named exactly
		// speedttf.TTF (case-sensitive) is listed under fonts. Otherwise the default typeface
		// stays, and an IOException from listing is only printed.
		String[] fonts = null;
		try {
			fonts = context.getAssets().list("fonts");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		boolean found = false;
		if(fonts != null)
			for (int i = 0; i < fonts.length; i++) {
				if(fonts[i] != null && fonts[i].equals("speedttf.TTF")) {
					found = true;
				}
			}
		
		if(found)	
			upperText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/speedttf.TTF"));
	}

	/**
	 * The per-range shares are summed, so the angle grows piecewise linearly and rises faster per
	 * unit in the narrow low ranges. Example: 3584 (3.5×1024) gives 31 for the first range,
	 * 31×1536/3072 = 15.5 for the second and 0 for the rest, 46.5 degrees in all. Any speed of at
	 * least 300×1024 gives 248.
	 */
	private float speedToAngle(double velocity) {

		float df0 = segmentAngle(velocity, 0, 2 * 1024);
		float df1 = segmentAngle(velocity, 2 * 1024, 5 * 1024);
		float df2 = segmentAngle(velocity, 5 * 1024, 20 * 1024);
		float df3 = segmentAngle(velocity, 20 * 1024, 50 * 1024);
		float df4 = segmentAngle(velocity, 50 * 1024, 100 * 1024);
		float df5 = segmentAngle(velocity, 100 * 1024, 200 * 1024);
		float df6 = segmentAngle(velocity, 200 * 1024, 250 * 1024);
		float df7 = segmentAngle(velocity, 250 * 1024, 300 * 1024);

		return df0 + df1 + df2 + df3 + df4 + df5 + df6 + df7;
	}

	/**
	 * A speed below min adds nothing, one at or above max adds the full maxAngle, and one in
	 * between adds a linear share.
	 */
	private float segmentAngle(double vel, double min, double max) {
		if (vel < min)
			return 0;
		else if (vel >= max)
			return maxAngle;
		else
			return (float) (maxAngle * (vel - min) / (max - min));
	}

	public void setTexts(String upper, String lower) {
		upperText.setText(upper);
		lowerText.setText(lower);
	}

	public void setProgressMaxValue(long maxValue) {
		progressBar.setMax((int)maxValue);
	}

	public void setProgressValue(long currentValue) {
		progressBar.setProgress((int)currentValue);
	}
	public void setSpeedValue(double currentValue) {
		float toAngle = speedToAngle(currentValue);//转到的目标角度

		RotateAnimation anim = new RotateAnimation(currentAngle, toAngle,
				Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF,
				0.589F);

		anim.setDuration(500);
		// Keeps the hand at the end angle after the animation instead of letting it snap back.
		anim.setFillAfter(true);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				handImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		handImage.startAnimation(anim);
		
		// Stored at once rather than when the animation ends, so a call made mid-animation starts
		// from the previous target.
		this.currentAngle = toAngle;
	}

}
