/*
 * Shows a full-screen translucent guide that the back key cannot cancel: a ViewPager with three
 * image pages decoded from the drawables wsh_guide_top_0 to wsh_guide_top_2, then a blank fourth
 * page. Scrolling from the third page toward the blank one fades the third page and the point
 * indicators. Arriving on the blank page sends the URL_SHOW broadcast and dismisses the dialog.
 * The point indicators are built, but the group holding them starts hidden.
 */
package com.seldarel.wcloud.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.seldarel.wcloud.R;
import com.seldarel.wcloud.ui.PreviewDialog;

import java.io.IOException;
import java.io.InputStream;

public final class GuideMapDialog extends PreviewDialog implements OnPageChangeListener{
	
	private ViewPager pager;
	private RadioGroup pointGroup;
	
	
	public GuideMapDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_dialog_guide_map);
		
		setCancelable(false);
		pager = (ViewPager) findViewById(R.id.wsh_pager);
		// A limit of 6 is more than the four pages, so the pager keeps all of them alive while
		// swiping.
		pager.setOffscreenPageLimit(6);
		pointGroup = (RadioGroup) findViewById(R.id.wsh_point_group);	
		pointGroup.setVisibility(View.GONE);
		initPages();
		pager.setAdapter(new GuideAdapter(pages));
		pager.setOnPageChangeListener(this);
		// Checks the first point at start.
		onPageSelected(0);
	}

	/**
	 * Three image pages plus the blank last slot; initPages fills the first pages.length - 1 slots
	 * with image pages.
	 */
	View[] pages = new View[4];
	
	/**
	 * RGB_565 takes 2 bytes per pixel, half of ARGB_8888, and the purgeable flags let older
	 * Android versions reclaim the pixel memory; a failure to close the stream is ignored.
	 */
	public static Bitmap decodeGuideBitmap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream in = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, opt);
		try {
			in.close();
		} catch (IOException e) {
		}
		return bitmap;
	}
	
	private void initPages() {
		for (int i = 0; i < pages.length - 1; i ++) {
			View view = View.inflate(getContext(), R.layout.wsh_item_guide_page, null);
			ImageView image = (ImageView) view.findViewById(R.id.wsh_item_image);
			int id = getContext().getResources().getIdentifier("wsh_guide_top_" + i, 
					"drawable", getContext().getPackageName());
			
			image.setImageBitmap(decodeGuideBitmap(getContext(), id));
			pages[i] = view;
			
			RadioButton point = new RadioButton(getContext());
			point.setButtonDrawable(R.drawable.wsh_point_selector);
			point.setFocusable(false);
			point.setClickable(false);
			point.setTag("guide_map_point_" + i);
			
			point.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.wsh_guide_point_pad_left), 0, 5, 0);
			pointGroup.addView(point);
		}
		
		
		ImageView img = new ImageView(getContext());
		pages[pages.length - 1] = img;
		// pages.length - 2 is the third and last image page. Its prev button is sized from the
		// screen width, so a 1080-px screen gives a 360 by 90 px button with a 180-px bottom
		// margin. The cast needs the button's parent to be a FrameLayout.
		View pv = pages[pages.length - 2].findViewById(R.id.wsh_btn_prev);
		pv.setVisibility(View.VISIBLE);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pv.getLayoutParams();
		lp.width =  getContext().getResources().getDisplayMetrics().widthPixels / 3;
		lp.height = lp.width / 4;
		lp.bottomMargin = lp.height * 2;
		pv.setLayoutParams(lp);
		pv.setOnClickListener(new PrevPageClickListener(this));
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@SuppressLint("NewApi")
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Only the drag from the third page toward the blank one fades, so an offset of 0.25 gives
		// alpha 0.75. setAlpha needs API 11.
		if (position == 2) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				pages[position].setAlpha(1 - positionOffset);
				pointGroup.setAlpha(1 - positionOffset);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Reaching the blank last page ends the guide; any other page checks the point whose tag
		// initPages gave for that index.
		if (position == pages.length - 1) {
			getContext().sendBroadcast(new Intent("com.seldarel.wcloud.action.URL_SHOW"));
			dismiss();
		} else {
			RadioButton point = (RadioButton) pointGroup.findViewWithTag("guide_map_point_" + position);
			if (point != null) {
				point.setChecked(true);
			}
		}
	}
}
