/*
 * Holds a two-page ViewPager whose adapter creates one FrameLayout per page and adds the matching
 * fragment into it. Page-change callbacks notify the selected fragment and pass scroll states on
 * to the HomeScrollListeners that pages register through addScrollListener. The pages array is
 * created with the activity and indexed by pager position, so PAGE_IDS and pages must keep the
 * same length and order.
 */
package com.seldarel.wcloud;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import com.seldarel.wcloud.main.HomeFragment;
import com.seldarel.wcloud.main.MeFragment;
import com.seldarel.wcloud.ui.BaseActivity;
import com.seldarel.wcloud.ui.BaseFragment;

/**
 * 主页面：两页，首页（HomeFragment）和"我的"（MeFragment），左右滑动切换；显示某页时调用它的 onTabSelected。
 * 页面滑动时通知 HomeScrollListener（首页的广告轮播随之暂停），isInertia 为正在惯性滑动。
 */
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Container ids for positions 0 and 1; each fragment transaction targets the FrameLayout that
	 * carries its id.
	 */
	private static final int[] PAGE_IDS = { R.id.atv_page_home, R.id.atv_page_me };

	final BaseFragment[] pages = { new HomeFragment(), new MeFragment() };
	private final List<HomeScrollListener> scrollListeners = new ArrayList<HomeScrollListener>();
	ViewPager pager;
	public boolean isInertia;

	/**
	 * Duplicates are ignored, so registering twice still yields one callback per state change.
	 */
	public void addScrollListener(HomeScrollListener listener) {
		if (!scrollListeners.contains(listener)) {
			scrollListeners.add(listener);
		}
	}

	public void removeScrollListener(HomeScrollListener listener) {
		scrollListeners.remove(listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atv_main);
		pager = (ViewPager) findViewById(R.id.atv_pager);
		pager.setAdapter(new PageAdapter(this));
		pager.setOnPageChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The fragment's view can still be null here, for example on the first resume before the
		// adapter has instantiated the page, so the guard skips it.
		BaseFragment page = pages[pager.getCurrentItem()];
		if (page.getView() != null) {
			page.onTabSelected();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		pages[position].onTabSelected();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// True only in the settling state (2); idle and dragging set it back to false.
		isInertia = state == ViewPager.SCROLL_STATE_SETTLING;
		// Iterates over a copy so a listener may remove itself during the callback without a
		// ConcurrentModificationException.
		for (HomeScrollListener listener : new ArrayList<HomeScrollListener>(scrollListeners)) {
			listener.onScrollStateChanged(state);
		}
	}

	/**
	 * 每页一个 FrameLayout，页面的 Fragment 放在里面（首页打开的搜索页也加在这一页）
	 */
	static class PageAdapter extends PagerAdapter {
		private final MainActivity activity;

		PageAdapter(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return PAGE_IDS.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page FrameLayout itself as the key object, so an
			// identity comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			FrameLayout page = new FrameLayout(activity);
			page.setId(PAGE_IDS[position]);
			container.addView(page);
			// commitAllowingStateLoss lets the add go through even if instantiation happens after
			// state was saved. The queued transaction is then run in finishUpdate.
			activity.getSupportFragmentManager().beginTransaction().add(page.getId(), activity.pages[position])
					.commitAllowingStateLoss();
			return page;
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			// Runs the queued adds at the end of each pager update, so fragment views exist before
			// the pager lays out the pages.
			activity.getSupportFragmentManager().executePendingTransactions();
		}
	}
}
