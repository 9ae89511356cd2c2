/*
 * Supplies ViewPager pages for a looping banner, one ImageView per Block in the list. Each page is
 * built on demand in instantiateItem, which picks an image by channel suffix and attaches a
 * BannerClickListener for its block. destroyItem removes the page again.
 */
package com.seldarel.wcloud.main;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cc.android.image.ImageLoader;
import com.seldarel.wcloud.AppConfig2;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.data.Block;

import java.util.List;

public class BlockBannerAdapter extends PagerAdapter {

	/**
	 * The list is raw, and each element is cast to Block.
	 */
	private List items;

	private Activity activity;

	public BlockBannerAdapter(Activity activity, List items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	// a large page count lets the banner loop over the items
	@Override
	public int getCount() {
		return items.size() < 1 ? 0 : 10000;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The modulo maps the large page index back into the list; for example page 7 with 3 items
		// shows item 1. With an empty list getCount is 0, so this is never reached.
		position = position % items.size();
		Block block = (Block) items.get(position);
		ImageView item = new ImageView(activity);
		item.setBackgroundResource(R.drawable.default_banner_1);
		item.setScaleType(ImageView.ScaleType.FIT_XY);
		container.addView(item);
		item.setOnClickListener(new BannerClickListener(this.activity, block));

		// Suffix "_1" shows the primary image. Any other suffix shows the alternate image.
		if(AppConfig2.channelSuffix.equals("_1")){
			ImageLoader.display(block.getImageUrl(), item);
		}else {
			ImageLoader.display(block.getAltImageUrl(), item);
		}

		return item;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
