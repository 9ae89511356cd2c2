/*
 * Banner that cycles images on a 4000 ms timer by posting itself as a Runnable; run advances the
 * index and calls show, which posts again while there is more than one item. setData resets the
 * index and cancels any pending step before starting over, and a tap opens the current banner's
 * address in the browser activity.
 */
package com.seldarel.wcloud.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seldarel.wcloud.model.bean.HomeBean;
import com.seldarel.wcloud.ui.browser.X5BrowserDetailActivity;
import com.seldarel.wcloud.ui.utils.ImageLoader;
import com.seldarel.wcloud.ui.utils.IntentUtils;

import java.util.ArrayList;

/**
 * The home banner: shows one banner image at a time and turns to the next every 4 s; a tap opens
 * the banner's page.
 */
public class ShufflingView extends FrameLayout implements View.OnClickListener, Runnable {
	private static final long INTERVAL = 4000;
	private final ImageView image;
	private ArrayList<HomeBean> list = new ArrayList<HomeBean>();
	private ImageLoader imageLoader;
	private int current;

	public ShufflingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		image.setOnClickListener(this);
	}

	public void setData(Context context, ArrayList<HomeBean> data) {
		imageLoader = new ImageLoader(context);
		// A null list becomes an empty one, so show and onClick simply return.
		list = data == null ? new ArrayList<HomeBean>() : data;
		current = 0;
		// Without this, a second setData would leave the old step posted and the banner would then
		// advance twice per interval.
		removeCallbacks(this);
		show();
	}

	private void show() {
		if (list.isEmpty()) {
			return;
		}
		imageLoader.DisplayImage(list.get(current).getImg_url(), image);
		// Posting only with two or more items means run never divides by a size of zero.
		if (list.size() > 1) {
			postDelayed(this, INTERVAL);
		}
	}

	@Override
	public void run() {
		// Wraps around; with 3 items the index goes 0, 1, 2, 0.
		current = (current + 1) % list.size();
		show();
	}

	@Override
	public void onClick(View v) {
		if (list.isEmpty()) {
			return;
		}
		Bundle bundle = new Bundle();
		// Uses current, so the tap opens the banner being shown at that moment.
		bundle.putString("linkUrl", list.get(current).getGonge_address());
		bundle.putString("title", list.get(current).getFun_name());
		IntentUtils.to(getContext(), X5BrowserDetailActivity.class, bundle);
	}
}
