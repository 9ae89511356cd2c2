/*
 * Lists NoticeBean entries with R.layout.item_notice. Each row shows the title, cut to its first
 * 50 characters, and a time string produced by TimeUtils.getTime1 from the bean's getTime().
 * setData replaces the list reference and calls notifyDataSetChanged, and getCount treats a null
 * list as empty.
 */
package com.seldarel.wcloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldarel.wcloud.R;
import com.seldarel.wcloud.model.bean.NoticeBean;
import com.seldarel.wcloud.ui.utils.ImageLoader;
import com.seldarel.wcloud.ui.utils.TimeUtils;

import java.util.ArrayList;

public class NoticeAdapter extends BaseAdapter {
	public ArrayList<NoticeBean> listData;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;

	public NoticeAdapter(Context context, ArrayList<NoticeBean> data) {
		mInflater = LayoutInflater.from(context);
		this.listData = data;
		imageLoader = new ImageLoader(context);
	}

	public void setData(ArrayList<NoticeBean> listData) {
		this.listData = listData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.listData != null ? this.listData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.listData != null ? this.listData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A Holder is built only for a newly inflated row; recycled rows take it back from their
		// tag, so both TextViews are looked up once.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_notice, null);
			holder = new Holder();
			holder.notice_time_tv = (TextView) convertView
					.findViewById(R.id.notice_time_tv);
			holder.notice_content_tv = (TextView) convertView
					.findViewById(R.id.notice_content_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		String content = listData.get(position).getTitle();
		// For example, an 80-character title is cut by substring(0, 50) to characters 0 through
		// 49, while a title of exactly 50 characters is left whole. getTitle() must not return
		// null, since length() is called on it.
		if(content.length()>50){
			content=content.substring(0, 50);
		}
		holder.notice_content_tv.setText(content);
		// Any exception from getTime or getTime1 is caught and dropped, so the row is still
		// returned with its content set and the time view left unchanged.
		try{
		// Each row shows its own notice's time (in seconds).
		holder.notice_time_tv.setText(TimeUtils.getTime1(listData.get(position).getTime()));
		}catch(Exception e){
			
		}
		return convertView;
	}

	private class Holder {
		TextView notice_time_tv;
		TextView notice_content_tv;
	}

}
