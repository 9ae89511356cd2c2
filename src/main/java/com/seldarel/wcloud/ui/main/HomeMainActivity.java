/*
 * Home tab fragment that shows a banner carousel, a daily-services grid, an activities grid and up
 * to three recommended entries, all from one home JSON response. Content arrives by two paths.
 * initViews binds the views and then initData renders the JSON cached in SharePreferenceUtil.
 * getData, started in onCreate, fetches the same response over HTTP, renders it and replaces the
 * cache. Each path assigns a list field and passes it to its adapter together, so grid positions
 * index the list the adapter last received. Taps open X5BrowserDetailActivity with linkUrl and
 * title extras, the bus-card function, the notice list or HomePopupWindow.
 */
package com.seldarel.wcloud.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.cache.SharePreferenceUtil;
import com.seldarel.wcloud.httputils.HttpApiString;
import com.seldarel.wcloud.httputils.HttpUtil;
import com.seldarel.wcloud.model.bean.HomeBean;
import com.seldarel.wcloud.model.object.HomeObjcet;
import com.seldarel.wcloud.ui.adapter.ActiveGridViewAdapter;
import com.seldarel.wcloud.ui.adapter.DailyGridViewAdapter;
import com.seldarel.wcloud.ui.browser.X5BrowserDetailActivity;
import com.seldarel.wcloud.ui.buscard.BusCardManager;
import com.seldarel.wcloud.ui.navbar.BaseAppNavbarFragment;
import com.seldarel.wcloud.ui.notice.SystemNoticeListView;
import com.seldarel.wcloud.ui.utils.DensityUtil;
import com.seldarel.wcloud.ui.utils.ImageLoader;
import com.seldarel.wcloud.ui.utils.IntentUtils;
import com.seldarel.wcloud.ui.utils.ToastUtils;
import com.seldarel.wcloud.ui.widget.ShufflingView;
import com.seldarel.wcloud.ui.widget.WcloudGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class HomeMainActivity extends BaseAppNavbarFragment implements View.OnClickListener {
	private SharePreferenceUtil sharePreferenceUtil;
	private ShufflingView home_banner;
	/**
	 * Activity context captured in onCreate and used for the loader, adapters, toasts and
	 * navigation.
	 */
	private Context sContext;
	private WcloudGridView daily_gridView, active_gridView;
	/**
	 * These lists hold the sections of the latest rendered response, and the click listeners read
	 * them at tap time.
	 */
	private ArrayList<HomeBean> bannerlist;
	private ArrayList<HomeBean> dailylist;
	private ArrayList<HomeBean> activelist;
	private ArrayList<HomeBean> recommendlist;

	private DailyGridViewAdapter dailyAdapter;
	private ActiveGridViewAdapter activeAdapter;
	private ImageLoader imageLoader;
	private ImageView hot_image1, hot_image2, hot_image3, home_right_iv;
	private TextView  hot_title1,hot_title2,hot_title3;
	private TextView hot_des1,hot_des2,hot_des3;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Context and helpers are created before getData so the response handler can use them. The
		// request is sent before the base onCreate runs.
		sContext = getActivity();
		imageLoader = new ImageLoader(sContext);
		sharePreferenceUtil = new SharePreferenceUtil(sContext);
		getData();
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_main;
	}


	@Override
	public void initViews(Bundle savedInstanceState) {

		mContent.findViewById(R.id.home_one_key_query_tv).setOnClickListener(this);
		mContent.findViewById(R.id.home_customization_tv).setOnClickListener(this);
		home_right_iv=(ImageView) mContent.findViewById(R.id.home_right_iv);
		home_right_iv.setOnClickListener(this);
		mContent.findViewById(R.id.message_iv).setOnClickListener(this);
		home_banner = (ShufflingView) mContent.findViewById(R.id.home_banner);
		// The banner fills the screen width at a 16:6 ratio. For example, 1080 px wide gives 1080
		// * 6 / 16 = 405 px high.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.getScreenMetrics(sContext).x, DensityUtil.getScreenMetrics(sContext).x * 6 / 16);
		home_banner.setLayoutParams(params);
		daily_gridView = (WcloudGridView) mContent.findViewById(R.id.daily_gridView);
		daily_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The address "ptcard" routes to the bus-card feature instead of a web page.
				// equals is called on the constant, so a null address takes the browser path.
				if("ptcard".equals(dailylist.get(position).getGonge_address())) {
					BusCardManager.startFunction(sContext);
				}else{
					Bundle bundle = new Bundle();
					bundle.putString("linkUrl", dailylist.get(position).getGonge_address());
					bundle.putString("title", dailylist.get(position).getFun_name());
					IntentUtils.to(sContext, X5BrowserDetailActivity.class, bundle);
				}
			}

		});
		// Adapters start with whatever dailylist and activelist hold now, and they receive new
		// lists through setData when data arrives.
		dailyAdapter = new DailyGridViewAdapter(sContext, dailylist);
		daily_gridView.setAdapter(dailyAdapter);
		active_gridView = (WcloudGridView) mContent.findViewById(R.id.recommend_gridView);
		activeAdapter = new ActiveGridViewAdapter(sContext, activelist);
		active_gridView.setAdapter(activeAdapter);
		active_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("linkUrl", activelist.get(position).getGonge_address());
				bundle.putString("title", activelist.get(position).getFun_name());
				IntentUtils.to(sContext, X5BrowserDetailActivity.class, bundle);
			}
		});
		hot_title1 = (TextView) mContent.findViewById(R.id.hot_title1);
		hot_title2 = (TextView) mContent.findViewById(R.id.hot_title2);
		hot_title3 = (TextView) mContent.findViewById(R.id.hot_title3);
		hot_des1 = (TextView) mContent.findViewById(R.id.hot_des1);
		hot_des2 = (TextView) mContent.findViewById(R.id.hot_des2);
		hot_des3 = (TextView) mContent.findViewById(R.id.hot_des3);
		hot_image1 = (ImageView) mContent.findViewById(R.id.hot_image1);
		hot_image2 = (ImageView) mContent.findViewById(R.id.hot_image2);
		hot_image3 = (ImageView) mContent.findViewById(R.id.hot_image3);
		// Runs after every view is bound, because rendering writes to the banner, the adapters and
		// the hot_* views.
		initData();
	}

	public void initData() {
		String json = sharePreferenceUtil.getHomeJson();
		// A null or empty cache skips rendering, and the network response fills the screen later.
		if (json != null && !"".equals(json)) {
			try {
				HomeObjcet result = JSONObject.parseObject(json, HomeObjcet.class);
				// Only code 1 is rendered. Any parse or rendering exception is swallowed, leaving
				// the earlier content in place.
				if (result.code == 1) {
					bannerlist = result.getData().getBanner();
					home_banner.setData(sContext, bannerlist);
					dailylist = result.getData().getDaily();
					dailyAdapter.setData(dailylist);
					activelist = result.getData().getActive();
					recommendlist = result.getData().getRecommend();
					activeAdapter.setData(activelist);
					updateRecommendUi(recommendlist);
				}

			} catch (Exception e) {

			}
		}
	}

	public void getData() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Sends the home request with no parameters. The callbacks update the same fields and
		// views as initData.
		HttpUtil.get(HttpApiString.homeurl, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String responseString) {
				try {
					HomeObjcet result = JSONObject.parseObject(responseString, HomeObjcet.class);
					if (result.code == 1) {
						bannerlist = result.getData().getBanner();
						home_banner.setData(sContext, bannerlist);
						dailylist = result.getData().getDaily();
						dailyAdapter.setData(dailylist);
						activelist = result.getData().getActive();
						recommendlist = result.getData().getRecommend();
						activeAdapter.setData(activelist);
						updateRecommendUi(recommendlist);
						// The cache is written only after a code-1 response has rendered without
						// throwing, so initData on the next start shows this content.
						sharePreferenceUtil.setHomeJson(responseString);
					}
				} catch (Exception e) {
				}
			}


			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Any HTTP failure shows a generic toast and leaves the cached content on screen.
				ToastUtils.show(sContext, "网络繁忙");
			}
		});
	}

	/**
	 * Fills at most three fixed slots, and extra items are ignored. A slot without an item keeps
	 * its earlier content. A null list hides the section, any other list (even empty) shows it.
	 */
	private void updateRecommendUi(final ArrayList<HomeBean> list) {
		if(list!=null) {
			findViewById(R.id.hot_ly).setVisibility(View.VISIBLE);
			if (list.size() > 0) {
				hot_title1.setText(list.get(0).getFun_name());
				hot_des1.setText(list.get(0).getGonge_directions());
				imageLoader.DisplayImage(list.get(0).getImg_url(), hot_image1);
				// Each slot's listener captures the list passed in and a fixed index. Setting it
				// again on a later call replaces the earlier listener.
				findViewById(R.id.hot_rl1).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("linkUrl", list.get(0).getGonge_address());
						bundle.putString("title", list.get(0).getFun_name());
						IntentUtils.to(sContext, X5BrowserDetailActivity.class, bundle);
					}
				});
			}
			if (list.size() > 1) {
				hot_title2.setText(list.get(1).getFun_name());
				hot_des2.setText(list.get(1).getGonge_directions());
				imageLoader.DisplayImage(list.get(1).getImg_url(), hot_image2);
				findViewById(R.id.hot_rl2).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("linkUrl", list.get(1).getGonge_address());
						bundle.putString("title", list.get(1).getFun_name());
						IntentUtils.to(sContext, X5BrowserDetailActivity.class, bundle);
					}
				});
			}
			if (list.size() > 2) {
				hot_title3.setText(list.get(2).getFun_name());
				hot_des3.setText(list.get(2).getGonge_directions());
				imageLoader.DisplayImage(list.get(2).getImg_url(), hot_image3);
				findViewById(R.id.hot_rl3).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("linkUrl", list.get(2).getGonge_address());
						bundle.putString("title", list.get(2).getFun_name());
						IntentUtils.to(sContext, X5BrowserDetailActivity.class, bundle);
					}
				});
			}
		}else{
			findViewById(R.id.hot_ly).setVisibility(View.GONE);
		}
	}


	@Override
	public void onClick(View v) {
		// A new bundle is made per click, and only the branch taken fills it.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
			case R.id.home_one_key_query_tv:
				bundle.putString("linkUrl", HttpApiString.one_key_query);
				bundle.putString("title", getString(R.string.one_key_query));
				IntentUtils.to(sContext, X5BrowserDetailActivity.class, bundle);
				break;
			case R.id.home_customization_tv:
				bundle.putString("linkUrl", HttpApiString.customization);
				bundle.putString("title", getString(R.string.customization_text));
				IntentUtils.to(sContext, X5BrowserDetailActivity.class, bundle);
				break;
			case R.id.message_iv:
				// The value 0 is passed to the notice list as its "type" extra.
				bundle.putInt("type" , 0);
				IntentUtils.to(sContext, SystemNoticeListView.class, bundle);
				break;
			case R.id.home_right_iv:
				// A new popup is built on each tap and anchored below the right-hand icon.
				HomePopupWindow homePopupWindow = new HomePopupWindow(getActivity());
				homePopupWindow.showPopupWindow(home_right_iv);
				break;

			default:
				break;
		}

	}

}
