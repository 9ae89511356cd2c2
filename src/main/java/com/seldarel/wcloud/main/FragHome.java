/*
 * Builds and runs the home screen fragment. It lays out a banner pager with dot indicators, a
 * module grid, a query row, an activity row and a list of image blocks, all from the blocks held
 * by HomeDataManager. onActivityCreated finds the views, then either starts LoadHomeTask or
 * renders straight away. renderBlocks sends each block's children to the builder for its type. A
 * single Handler posts autoScrollTask five seconds after the pager goes idle or the fragment
 * resumes, and drops it on drag or pause. A broadcast receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.seldarel.wcloud.main;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cc.android.image.ImageLoader;
import com.cc.android.util.DisplayUtils;
import com.cc.android.widget.GCViewPager;
import com.cc.android.widget.IconRadioButton;
import com.cc.android.widget.OnPageChangeListener;
import com.seldarel.wcloud.ActListener;
import com.seldarel.wcloud.ActMain;
import com.seldarel.wcloud.AppConfig2;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.data.Block;
import com.seldarel.wcloud.data.HomeDataManager;
import com.seldarel.wcloud.ui.FragBase;
import com.seldarel.wcloud.ui.HomeMenuPopup;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class FragHome extends FragBase implements View.OnClickListener, OnPageChangeListener {
	public ImageView logoView;
	GCViewPager bannerPager;
	private RadioGroup pointGroup;
	private ActListener actListener;
	private ImageView moreButton;

	/**
	 * Shared singleton; its isLoaded flag decides whether onActivityCreated loads data or renders
	 * at once.
	 */
	HomeDataManager dataManager = HomeDataManager.getInstance();

	/**
	 * One handler carries autoScrollTask, so removeCallbacks in onPause and during drags cancels
	 * every pending post of it.
	 */
	Handler bannerHandler = new Handler();
	Runnable autoScrollTask = new AutoScrollTask(this);

	private RelativeLayout moduleContainer;
	private ImageView iconView;

	private Handler popupHandler = new PopupHandler(this);

	private BroadcastReceiver navReceiver = new NavReceiver(this);

	/**
	 * Rebuilds one dot per banner. The dots are tagged home_point_i so onPageSelected can find
	 * them by index without keeping references.
	 */
	private void buildPointIndicator(List list) {
		pointGroup.removeAllViews();

		// With zero or one banner the dots are hidden, but INVISIBLE keeps their space in the
		// layout.
		if (list.size() < 2)
			pointGroup.setVisibility(View.INVISIBLE);
		else
			pointGroup.setVisibility(View.VISIBLE);

		for (int i = 0; i < list.size(); i++) {
			RadioButton ircb = new IconRadioButton(getActivity());
			ircb.setTag("home_point_" + i);
			ircb.setButtonDrawable(R.drawable.gc_btn_radio_holo_light);
			ircb.setFocusable(false);
			ircb.setClickable(false);

			float dpWidth = 20;
			// A 20 dp square turned into pixels by display density, e.g. density 3.0 gives 60 px.
			int w = (int) (getResources().getDisplayMetrics().density * dpWidth);

			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(w, w);

			pointGroup.addView(ircb, llp);
		}
	}

	/**
	 * Lays out at most six fixed-size tiles in a three-column grid by absolute margins inside a
	 * RelativeLayout, adding a "more" tile when items overflow.
	 */
	private void buildModuleGrid(List list) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The width is the screen minus the padding on both sides. It goes px to dip and back,
		// which can round it, before being split into three columns; e.g. 1080 - 2*30 = 1020,
		// giving 340 px per tile.
		int totalWidth = metrics.widthPixels - getResources().getDimensionPixelSize(R.dimen.homePadding) * 2;
		int realWidth = DisplayUtils.px2dip(getActivity(), totalWidth);
		int width = DisplayUtils.dip2px(getActivity(), realWidth);
		width = width / 3;
		int height = getResources().getDimensionPixelSize(R.dimen.homeGridHeight);

		RelativeLayout rlp = (RelativeLayout) findView(R.id.relay_modules);
		rlp.removeAllViews();

		int len = list.size();
		// More than six items shows five real tiles and keeps the sixth cell for the more tile;
		// otherwise up to six are shown. With 4 items len becomes 6, but the loop still stops at
		// list.size().
		len = len > 6 ? 5 : 6;
		for (int i = 0; i < list.size() && i < len; i++) {
			Block b = (Block) list.get(i);
			View view = View.inflate(getActivity(), R.layout.wsh_itm_home_module, null);
			applyLayoutStyle(view, 5);

			view.setOnClickListener(new BannerClickListener(getActivity(), b));

			ImageView imageView = (ImageView) view.findViewById(R.id.itm_image);
			if (AppConfig2.channelSuffix.equals("_1")) {
				/* 如果有频道，取频道图，没有取默认图 */
				ImageLoader.load(b.getChannelImage(), imageView);
			} else {
				/* 如果有频道，取频道图，没有取默认图 */
				ImageLoader.load(b.getImage(), imageView);
			}

			TextView textView = (TextView) view.findViewById(R.id.itm_text);
			textView.setText(b.getTitle());

			ImageView imageViewTopLine = (ImageView) view.findViewById(R.id.paddingLine);
			ImageView imageViewLeftLine = (ImageView) view.findViewById(R.id.paddingLineLeft);
			// Column 0 has no left divider and row 0 has no top divider, so only inner borders are
			// drawn.
			if (i % 3 == 0)
				imageViewLeftLine.setVisibility(View.INVISIBLE);
			if (i / 3 == 0)
				imageViewTopLine.setVisibility(View.INVISIBLE);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
			// Cell position comes from the index: i = 4 gives row 1, column 1, so topMargin =
			// height and leftMargin = width + 1.
			lp.topMargin = (i / 3) * height;
			lp.leftMargin = (i % 3) * width + 1; // plus 1 for left border

			rlp.addView(view, lp);
		}

		// The more tile sits in the last cell, row 1, column 2. Its left margin has no +1 offset,
		// and it gets the whole list so its listener can show the rest.
		if (list.size() > 6) {
			View view = View.inflate(getActivity(), R.layout.wsh_itm_home_module, null);
			applyLayoutStyle(view, 5);
			ImageView imageView = (ImageView) view.findViewById(R.id.itm_image);
			imageView.setImageResource(R.drawable.ic_more_services_lst);

			TextView textView = (TextView) view.findViewById(R.id.itm_text);
			textView.setText("更多服务");

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
			lp.topMargin = height;
			lp.leftMargin = width * 2;

			rlp.addView(view, lp);

			view.setOnClickListener(new MoreClickListener(this, list));
		}
	}

	/**
	 * Dispatches each top-level block by type string, and any unknown type goes to buildBlockList.
	 * Every builder clears its container first, so calling this again replaces views rather than
	 * appending.
	 */
	final void renderBlocks() {
		List<Block> blocks = dataManager.getBlocks();
		for (Block block : blocks) {
			List children = block.getChildren();
			if ("index_banner".equals(block.getType())) {
				buildPointIndicator(children);

				BlockBannerAdapter adapter = new BlockBannerAdapter(getActivity(), children);
				bannerPager.setAdapter(adapter);

				if (adapter.getCount() > 0) {
					// The pager starts a third of the way into the adapter's count. onPageSelected
					// maps any position back to a dot by modulo; e.g. count 300 starts at 100, and
					// with 4 dots 100 % 4 selects dot 0.
					int startPoint = adapter.getCount() / 3;
					bannerPager.setCurrentItem(startPoint);
				}
			} else if ("index_module".equals(block.getType())) {
				buildModuleGrid(children);
			} else if ("index_activity".equals(block.getType())) {
				buildActivityGrid(children);
			} else if ("index_query".equals(block.getType())) {
				buildQueryGrid(children);
			} else {
				buildBlockList(children);
			}
		}
	}

	/* 服务查询 */
	private void buildQueryGrid(List list) {
		// Fills two equal slots with query items. It pads with placeholder views when there are
		// fewer than two, and divider views padding-wide go between slots.
		int sLineWidth = getResources().getDimensionPixelSize(R.dimen.homePadding);
		LinearLayout layout = (LinearLayout) findView(R.id.linearlayout_query);
		layout.removeAllViews();
		int lineLen = 0;
		// 服务查询按钮显示为2个

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Three paddings are taken off, the two outer ones and one divider, before halving the
		// rest.
		int totalWidth = metrics.widthPixels - getResources().getDimensionPixelSize(R.dimen.homePadding) * 3;
		int realWidth = DisplayUtils.px2dip(getActivity(), totalWidth);
		int width = DisplayUtils.dip2px(getActivity(), realWidth) / 2;
		int len = list.size();
		if (len < 2) {
			// lineLen counts the empty slots to fill, e.g. one item leaves one placeholder.
			lineLen = 2 - len;
		}

		for (int i = 0; i < len; i++) {

			Block b = (Block) list.get(i);

			View view = View.inflate(getActivity(), R.layout.wsh_itm_home_query, null);
			applyLayoutStyle(view, 0);

			ImageView imageView = (ImageView) view.findViewById(R.id.itm_image);
			if (AppConfig2.channelSuffix.equals("_1")) {
				/* 如果有频道，取频道图，没有取默认图 */
				ImageLoader.load(b.getChannelImage(), imageView);
			} else {
				/* 如果有频道，取频道图，没有取默认图 */
				ImageLoader.load(b.getImage(), imageView);
			}
			imageView.setOnClickListener(new BannerClickListener(getActivity(), b));

			layout.addView(view, new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT));

			RelativeLayout.LayoutParams llpv = new RelativeLayout.LayoutParams(sLineWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			View sLine = new View(getActivity());

			// With two or more items a divider follows every item but the last. With fewer, each
			// item gets one, because placeholders follow; one item gives item, divider,
			// placeholder.
			if (i != len - 1 && len >= 2 || len < 2) {
				sLine.setBackgroundColor(getActivity().getResources().getColor(R.color.address_divider));
				layout.addView(sLine, llpv);
			}
		}

		for (int i = 0; i < lineLen; i++) {
			View vlineView = View.inflate(getActivity(), R.layout.wsh_itm_home_line, null);

			RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);

			RelativeLayout.LayoutParams llpv = new RelativeLayout.LayoutParams(sLineWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			View sLine = new View(getActivity());
			layout.addView(vlineView, llp);
			// No divider after the final placeholder, so the row ends on a slot.
			if (i != lineLen - 1) {
				sLine.setBackgroundColor(getActivity().getResources().getColor(R.color.address_divider));
				layout.addView(sLine, llpv);
			}
		}
	}

	private void buildActivityGrid(List list) {
		// Works like buildQueryGrid but with four square slots, width by width, and five paddings
		// taken off the screen width: two outer and three dividers.
		int sLineWidth = getResources().getDimensionPixelSize(R.dimen.homePadding);
		LinearLayout layout = (LinearLayout) findView(R.id.linearlayout_activity);
		layout.removeAllViews();
		int lineLen = 0;
		// 近期活动按钮显示为4个

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int totalWidth = metrics.widthPixels - getResources().getDimensionPixelSize(R.dimen.homePadding) * 5;
		int realWidth = DisplayUtils.px2dip(getActivity(), totalWidth);
		int width = DisplayUtils.dip2px(getActivity(), realWidth) / 4;
		int len = list.size();
		// e.g. two activities leave two placeholders, giving item, divider, item, divider,
		// placeholder, divider, placeholder.
		if (len < 4) {
			lineLen = 4 - len;
		}

		for (int i = 0; i < len; i++) {

			Block b = (Block) list.get(i);

			// Real activity items are inflated from the same line layout as the placeholders; only
			// their image and click listener differ.
			View view = View.inflate(getActivity(), R.layout.wsh_itm_home_line, null);
			applyLayoutStyle(view, 0);

			ImageView imageView = (ImageView) view.findViewById(R.id.itm_image);
			if (AppConfig2.channelSuffix.equals("_1")) {
				/* 如果有频道，取频道图，没有取默认图 */
				ImageLoader.load(b.getChannelImage(), imageView);
			} else {
				/* 如果有频道，取频道图，没有取默认图 */
				ImageLoader.load(b.getImage(), imageView);
			}
			imageView.setOnClickListener(new BannerClickListener(getActivity(), b));

			layout.addView(view, new RelativeLayout.LayoutParams(width, width));

			RelativeLayout.LayoutParams llpv = new RelativeLayout.LayoutParams(sLineWidth, width);
			View sLine = new View(getActivity());

			if (i != len - 1 && len >= 4 || len < 4) {
				sLine.setBackgroundColor(getActivity().getResources().getColor(R.color.address_divider));
				layout.addView(sLine, llpv);
			}
		}

		for (int i = 0; i < lineLen; i++) {
			View vlineView = View.inflate(getActivity(), R.layout.wsh_itm_home_line, null);

			RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(width, width);

			RelativeLayout.LayoutParams llpv = new RelativeLayout.LayoutParams(sLineWidth, width);
			View sLine = new View(getActivity());
			layout.addView(vlineView, llp);
			if (i != lineLen - 1) {
				sLine.setBackgroundColor(getActivity().getResources().getColor(R.color.address_divider));
				layout.addView(sLine, llpv);
			}
		}
	}

	/**
	 * Adds one row per child block. The number of its banners, capped at four, chooses both the
	 * layout wsh_itm_home_block_N and the image ids itm_image_1..N, both found by name at run
	 * time.
	 */
	private void buildBlockList(List list) {
		LinearLayout llv = (LinearLayout) findView(R.id.layout_homeBlocks);
		llv.removeAllViews();

		for (Object obj : list) {
			Block block = (Block) obj;
			List banners = block.getChildren();
			int len = banners.size();

			// Children with no banners add no row at all.
			if (len < 1)
				continue;

			// Only the first four banners show, e.g. six banners use the _4 layout and drop the
			// last two.
			if (len > 4)
				len = 4;

			String layoutName = "wsh_itm_home_block_" + len;
			int layoutId = getResources().getIdentifier(layoutName, "layout", getActivity().getPackageName());

			View view = View.inflate(getActivity(), layoutId, null);
			view.setTag(len);
			// The same count picks the matching case in applyLayoutStyle, so the pads it skins
			// exist in that layout.
			applyLayoutStyle(view, len);

			for (int j = 0; j < len; j++) {
				String imgId = "itm_image_" + (j + 1);
				int itmImgId = getResources().getIdentifier(imgId, "id", getActivity().getPackageName());
				ImageView imageView = (ImageView) view.findViewById(itmImgId);

				Block b = (Block) banners.get(j);
				if (AppConfig2.channelSuffix.equals("_1")) {
					/* 如果有频道，取频道图，没有取默认图 */
					ImageLoader.load(b.getChannelImage(), imageView);
				} else {
					/* 如果有频道，取频道图，没有取默认图 */
					ImageLoader.load(b.getImage(), imageView);
				}

				imageView.setOnClickListener(new BannerClickListener(getActivity(), b));
			}

			llv.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	public void onPageSelected(int currentPosition) {

		// Position is folded onto the dot count, so this expects buildPointIndicator to have added
		// dots already. A missing tag leaves the current dot unchanged.
		int btnNum = currentPosition % pointGroup.getChildCount();

		RadioButton rb = (RadioButton) pointGroup.findViewWithTag("home_point_" + btnNum);

		if (rb != null)
			rb.setChecked(true);

	}

	@Override
	public void onPageScrolled(int currentPosition, float currentPositionOffset, int currentPositionOffsetPixels) {
	}

	/**
	 * Skins the pad and line views of an inflated item. Cases 1 to 4 match the block_N layouts,
	 * case 0 the query and activity items, and case 5 only restyles the text of module tiles. Any
	 * other value does nothing.
	 */
	public void applyLayoutStyle(View view, int items) {
		switch (items) {
		case 0:
			applySkin(view.findViewById(R.id.itm_image_pad_top_1));
			setNewDrawable(view.findViewById(R.id.itm_image));
			applySkin(view.findViewById(R.id.itm_image_pad_bottom_1));
			break;
		case 1:
			applySkin(view.findViewById(R.id.itm_image_pad_top_1));
			applySkin(view.findViewById(R.id.itm_image_pad_mid_1));
			applySkin(view.findViewById(R.id.itm_image_pad_bottom_1));
			break;

		case 2:
			applySkin(view.findViewById(R.id.itm_image_pad_top_1));
			applySkin(view.findViewById(R.id.itm_image_pad_mid_1));
			applySkin(view.findViewById(R.id.itm_image_pad_bottom_1));

			applySkin(view.findViewById(R.id.itm_image_pad_left_2));
			applySkin(view.findViewById(R.id.itm_image_pad_mid_2));

			break;

		case 3:
			applySkin(view.findViewById(R.id.itm_image_pad_top_1));
			applySkin(view.findViewById(R.id.itm_image_pad_bottom_1));
			applySkin(view.findViewById(R.id.itm_image_pad_mid_2));
			applySkin(view.findViewById(R.id.itm_image_pad_mid_3));

			applySkin(view.findViewById(R.id.itm_image_pad_mid_1));

			applySkin(view.findViewById(R.id.itm_image_pad_left_2));

			applySkin(view.findViewById(R.id.itm_image_right_line_2));

			break;

		case 4:
			applySkin(view.findViewById(R.id.itm_image_pad_top_1));
			applySkin(view.findViewById(R.id.itm_image_pad_bottom_1));
			applySkin(view.findViewById(R.id.itm_image_pad_mid_2));
			applySkin(view.findViewById(R.id.itm_image_pad_mid_3));
			applySkin(view.findViewById(R.id.itm_image_pad_right_4));

			applySkin(view.findViewById(R.id.itm_image_pad_mid_1));

			applySkin(view.findViewById(R.id.itm_image_pad_left_2));
			applySkin(view.findViewById(R.id.itm_image_right_line_2));

			applySkin(view.findViewById(R.id.itm_image_left_line_3));
			break;

		case 5:
			setNewStyles(view.findViewById(R.id.itm_text));
			break;

		default:
			break;
		}

	}

	/**
	 * Re-skins the background and the fixed home views; renderBlocks handles the items it
	 * inflates.
	 */
	public void refreshAll() {
		applyBackgroundStyle();
		applySkin(moduleContainer);
		applySkin(findView(R.id.home_content));
		applySkin(findView(R.id.home_search_box));
		applySkin(logoView);
		applySkin(iconView);
		applySkin(findView(R.id.home_module_area));
		applySkin(findView(R.id.home_divider));

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// 0: idle, restart auto scrolling
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			// Each return to idle posts the task again, and any drag removes it, so a banner the
			// user is touching is never auto-scrolled away.
			bannerHandler.postDelayed(autoScrollTask, 5000);
		} else {
			bannerHandler.removeCallbacks(autoScrollTask);
		}
	}

	@Override
	public void onSkinChanged() {
		// The fragment registers itself as current before checking whether the channel changed.
		FragBase.setCurrentFragment(this);

		// 1.刷新当前界面皮肤
		// 2.setCurrentChannel
		if (getPageId() != AppConfig2.channelSuffix) {
			setPageId(AppConfig2.channelSuffix);
			renderBlocks();
			refreshAll();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Every view the builders and listeners use is looked up here, before any render.
		moduleContainer = (RelativeLayout) findView(R.id.relay_modules);

		logoView = (ImageView) findView(R.id.image_logo);
		iconView = (ImageView) findView(R.id.layout_iconView);
		bannerPager = (GCViewPager) findView(R.id.Piclayout);
		bannerPager.setOnPageChangeListener(this);

		EditText searchBox = (EditText) findView(R.id.id_ed_sear);
		// With no input type the box opens no keyboard; a tap goes to onClick and opens search
		// instead.
		searchBox.setInputType(EditorInfo.TYPE_NULL);// 目的是不要弹出软键盘
		searchBox.setOnClickListener(this);

		moreButton = (ImageView) findView(R.id.title_bar_btn_more);
		moreButton.setOnClickListener(this);

		findView(R.id.imageMsg).setOnClickListener(this);

		// The touch listener is also removed and added again in onHiddenChanged, which keeps it
		// attached only while the fragment is shown.
		actListener = new ActListenerImpl(this);
		((ActMain) getActivity()).addTouchListener(actListener);

		// pointGroup must be set before renderBlocks runs, since buildPointIndicator and
		// onPageSelected use it.
		pointGroup = (RadioGroup) findView(R.id.linearlayout_BannerPoint);
		if (!dataManager.isLoaded()) {
			new LoadHomeTask(this).execute();
		} else {
			renderBlocks();
		}
		refreshAll();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_btn_more:
			// The popup reports back through popupHandler, set as its listener after it is shown.
			HomeMenuPopup hmp = new HomeMenuPopup(getActivity());
			hmp.show(moreButton);
			hmp.listener = popupHandler;

			break;
		case R.id.id_ed_sear:
			pushFragment(new SearchFragment());
			// Search hides the activity's story view; onHiddenChanged shows it again when this
			// fragment returns.
			getActivity().findViewById(R.id.story).setVisibility(View.GONE);
			break;
		case R.id.imageMsg: {
			dataManager.getBlocks();
			// The message page is reached by building a Block in memory, a web type that needs
			// login, and sending it through the same IntentRouter path as server blocks.
			JSONObject object = new JSONObject();
			try {
				object.put("title", "我的消息");
				object.put("extend", "http://v2.service.example/index.php?m=message4&a=index");
				object.put("idtype", IntentRouter.ID_TYPE_WEB);
				object.put("needlogin", 1);
				Block block = Block.fromJson(object);

				IntentRouter.route(getActivity(), block);
			} catch (JSONException e) {
				// A JSON failure is only printed, and the tap then does nothing.
				e.printStackTrace();
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// One receiver handles login, logout and navigation broadcasts.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.seldarel.wcloud.action.Login");
		filter.addAction("com.seldarel.wcloud.action.Logout");
		filter.addAction("navigation");

		// Registering here pairs with unregistering in onDestroy. Moving only one of them would
		// leak the receiver or make Android throw IllegalArgumentException on unregister.
		getActivity().registerReceiver(navReceiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.wsh_act_main_home, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(navReceiver);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Hiding detaches the touch listener. Showing attaches it again, clears exitBlocked on the
		// activity and restores the story view.
		if (hidden) {
			((ActMain) getActivity()).removeTouchListener(actListener);
		} else {
			((ActMain) getActivity()).addTouchListener(actListener);
			((ActMain) getActivity()).exitBlocked = false;
			getActivity().findViewById(R.id.story).setVisibility(View.VISIBLE);
		}

		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops pending auto-scroll while not in the foreground; onResume posts it again after
		// five seconds.
		bannerHandler.removeCallbacks(autoScrollTask);
	}

	@Override
	public void onResume() {
		super.onResume();
		bannerHandler.postDelayed(autoScrollTask, 5000);
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
