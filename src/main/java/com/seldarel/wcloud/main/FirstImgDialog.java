/*
 * Shows a full-screen guide dialog that can't be cancelled. Its pager shows images whose URLs come
 * from the "img" field of each object in a JSON array, with bitmaps taken from BitmapCache and one
 * radio indicator per image. The pager holds one extra blank page at the end. Selecting that page,
 * or tapping the hide button, calls finishGuide, which sends two broadcasts and dismisses the
 * dialog once. setupPages also schedules an AutoSlideTask after a configured delay.
 */
package com.seldarel.wcloud.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cc.android.image.BitmapCache;
import com.seldarel.wcloud.AppConfig;
import com.seldarel.wcloud.R;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("Instantiatable")
public class FirstImgDialog extends Dialog implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPager pager;
	private RadioGroup indicatorGroup;
	private View overlayView;

	View[] pageViews;
	/**
	 * This default is replaced in setupPages by the number of guide images.
	 */
	private int pageCount = 3;
	private String tagPrefix = "guide_map_point_";
	/**
	 * Makes sure finishGuide broadcasts and dismisses only once, even when several paths reach it.
	 */
	private boolean dismissed;
	JSONArray guideImages;

	@SuppressLint("Instantiatable")
	public FirstImgDialog(Context context, JSONArray guideImgs) {
		super(context, R.style.IosDialogStyle);
		guideImages = guideImgs;

	}

	private void setupPages() {
		// pageCount counts only the images, so index pageCount is the blank closing page.
		pageCount = guideImages.length();
		// one extra empty page; reaching it closes the dialog
		pageViews = new View[pageCount + 1];
		pager = (ViewPager) findViewById(R.id.pager);

		pager.setOffscreenPageLimit(3);
		pager.setPageMargin(-50);
		indicatorGroup = (RadioGroup) findViewById(R.id.guide_nav);

		BitmapCache cache;
		String url;

		for (int i = 0; i < guideImages.length(); i++) {
			cache = BitmapCache.getInstance();
			try {

				url = guideImages.getJSONObject(i).optString("img");

				ImageView item = new ImageView(getContext());
				item.setScaleType(ImageView.ScaleType.FIT_XY);
				item.setImageBitmap(cache.getBitmap(url));
				// New views have no id, so onClick reaches its default branch and ignores taps on
				// the images.
				item.setOnClickListener(this);
				pageViews[i] = item;

				RadioButton button = new RadioButton(getContext());
				button.setButtonDrawable(R.drawable.guide_selector);
				button.setFocusable(false);
				button.setClickable(false);
				// The tag is indexed by page, so onPageSelected can find this page's button with
				// findViewWithTag.
				button.setTag(tagPrefix + i);
				button.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.divider_in_line), 0, 5, 0);
				indicatorGroup.addView(button);
				// With one image the indicator row is hidden but keeps its space.
				if (pageCount == 1) {
					indicatorGroup.setVisibility(View.INVISIBLE);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		pageViews[pageCount] = new ImageView(getContext());
		pager.setAdapter(new GuideAdapter(this));
		pager.setOnPageChangeListener(this);
		// Checks the first indicator by hand, because setting the listener doesn't report the page
		// that is already showing.
		onPageSelected(0);

		// The configured value is in seconds, and the delay never drops below 3 seconds. For
		// example, 2 becomes 2000 ms and is raised to 3000; a missing key reads as 0 and also ends
		// up at 3000.
		int time = AppConfig.getConfig().optInt("advert_hide_time");
		time *= 1000;
		if (time < 3000) {
			time = 3000;
		}

		Handler hideHandler = new Handler();
		hideHandler.postDelayed(new AutoSlideTask(this), time);

	}

	final void finishGuide() {
		if (!dismissed) {
			getContext().sendBroadcast(new Intent("com.seldarel.wcloud.action.APPRAISE_SHOW"));
			getContext().sendBroadcast(new Intent("com.seldarel.wcloud.action.URL_SHOW"));
			dismiss();

		}
		// The flag is set after the check, so a second call does nothing.
		dismissed = true;
	}

	@Override
	public void onClick(View item) {
		switch (item.getId()) {
		case R.id.btn_hide_guide:
			finishGuide();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		overlayView = getLayoutInflater().inflate(R.layout.act_guide, null);
		setContentView(overlayView);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
		findViewById(R.id.btn_hide_guide).setOnClickListener(this);
		// The back key can't close the dialog, so it only closes through finishGuide.
		setCancelable(false);
		dismissed = false;
		// setupPages must run after setContentView because it looks up the pager and indicator
		// views.
		setupPages();

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@SuppressLint("NewApi")
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// When the user drags from the last image toward the blank page, the overlay background
		// turns fully transparent.
		if (position == pageCount - 1 && positionOffsetPixels != 0) {

			overlayView.getBackground().setAlpha(0);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Reaching the extra blank page ends the guide instead of checking an indicator.
		if (position == pageCount) {
			finishGuide();
		} else {
			RadioButton button = (RadioButton) indicatorGroup.findViewWithTag(tagPrefix + position);
			if (button != null) {
				button.setChecked(true);
			}
		}
	}
}
