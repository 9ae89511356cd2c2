/*
 * Feeds a grid of HomeBean items using R.layout.item_daily. getView loads img_url through
 * ImageLoader, writes fun_name into the title and toggles the tag image on ishot. setData replaces
 * the list reference and notifies the grid to redraw, and getCount turns a null list into zero
 * cells.
 */
package com.seldarel.wcloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldarel.wcloud.R;
import com.seldarel.wcloud.model.bean.HomeBean;
import com.seldarel.wcloud.ui.utils.ImageLoader;

import java.util.ArrayList;

public class DailyGridViewAdapter extends BaseAdapter {
	public ArrayList<HomeBean> listData;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;

	public DailyGridViewAdapter(Context context, ArrayList<HomeBean> data) {
		mInflater = LayoutInflater.from(context);
		this.listData = data;
		imageLoader = new ImageLoader(context);
	}

	public void setData(ArrayList<HomeBean> listData) {
		this.listData = listData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.listData != null ? this.listData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when there is no list; an out-of-range position still reaches
		// ArrayList.get and throws.
		return this.listData != null ? this.listData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it is not tied to any particular HomeBean.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new view is inflated only when the grid has none to recycle; otherwise the cached
		// Holder is taken from its tag, which saves three view lookups for each bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_daily, null);
			holder = new Holder();
			holder.item_title_tv = (TextView) convertView
					.findViewById(R.id.item_title_tv);
			holder.item_img_iv = (ImageView) convertView
					.findViewById(R.id.item_img_iv);
			holder.item_tag_iv = (ImageView) convertView
					.findViewById(R.id.item_tag_iv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// listData is read directly here; getCount returning 0 for a null list is what keeps
		// getView from being called with no data.
		String url = listData.get(position).getImg_url();
		     imageLoader.DisplayImage(url, holder.item_img_iv);
		holder.item_title_tv.setText(listData.get(position).getFun_name());
		// Visibility is set in both cases, because recycled cells otherwise keep the previous
		// item's tag state.
		if(listData.get(position).isIshot()){
			holder.item_tag_iv.setVisibility(View.VISIBLE);
		}else{
			holder.item_tag_iv.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class Holder {
		ImageView item_img_iv;
		ImageView item_tag_iv;
		TextView item_title_tv;
	}

}
