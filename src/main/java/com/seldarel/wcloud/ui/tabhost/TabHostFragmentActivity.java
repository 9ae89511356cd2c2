/*
 * Hosts a three-tab bottom bar that swaps fragments in one content container: a home fragment, and
 * two BrowserTabActivity fragments set to types 1 and 2. Each tab's fragment is created the first
 * time its tab is selected and is afterwards only hidden or shown, so instances and their state
 * persist across switches. onCreate wires the views before selecting tab 0. Every switch hides all
 * existing fragments and resets every tab's look before highlighting the chosen one, all in a
 * single transaction. Two back presses within two seconds clear WebView cookies and finish the
 * activity.
 */
package com.seldarel.wcloud.ui.tabhost;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldarel.wcloud.R;
import com.seldarel.wcloud.cache.SharePreferenceUtil;
import com.seldarel.wcloud.ui.browser.BrowserTabActivity;
import com.seldarel.wcloud.ui.main.HomeMainActivity;
import com.seldarel.wcloud.ui.navbar.BaseAppFragmentActivity;
import com.seldarel.wcloud.ui.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class TabHostFragmentActivity extends BaseAppFragmentActivity implements View.OnClickListener {
	private LinearLayout tabhost;

	private TextView mTab1, mTab2, mTab3;
	private ImageButton mImg1, mImg2, mImg3;
	private TextView titleView;
	private ImageView home_right_iv;
	private FrameLayout content;
	private FragmentManager fragmentManager;
	/**
	 * Tab contents stay null until their tab is first selected, which lets hideFragment skip them
	 * and setTabSelection choose between add and show.
	 */
	private HomeMainActivity home;
	private BrowserTabActivity huodong;
	private BrowserTabActivity me;
	private boolean areButtonsShowing;
	/**
	 * Last tab index chosen by a click (0, 1 or 3); only onClick writes it, since
	 * setTabSelection's parameter shadows it.
	 */
	private int index;
	/**
	 * Time in milliseconds of the last back press that showed the exit prompt; it starts at 0, so
	 * the first press always prompts.
	 */
	private long mExitTime;
	private SharePreferenceUtil shareUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tabhost_activity);

		shareUtil = new SharePreferenceUtil(this);
		initView();
		// Must follow initView, because setTabSelection needs fragmentManager and the tab views
		// assigned there.
		setTabSelection(0);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void initView() {
		findViewById(R.id.tab1_ll).setOnClickListener(this);
		findViewById(R.id.tab2_ll).setOnClickListener(this);
		findViewById(R.id.tab3_ll).setOnClickListener(this);

		content = (FrameLayout) findViewById(R.id.content);
		tabhost = (LinearLayout) findViewById(R.id.tabhost);
		mTab1 = (TextView) findViewById(R.id.tab1_tv);
		mTab2 = (TextView) findViewById(R.id.tab2_tv);
		mTab3 = (TextView) findViewById(R.id.tab3_tv);
		mImg1 = (ImageButton) findViewById(R.id.tab1_iv);
		mImg2 = (ImageButton) findViewById(R.id.tab2_iv);
		mImg3 = (ImageButton) findViewById(R.id.tab3_iv);

		fragmentManager = getSupportFragmentManager();
	}

	/**
	 * Accepts 0, 1 or 3. Any other value falls to default and commits a transaction that only
	 * hides every fragment and leaves all tabs unhighlighted. Hiding everything first and then
	 * adding or showing the target leaves exactly one fragment visible.
	 */
	private void setTabSelection(int index) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragment(transaction);
		resetImgsAndColor();
		switch (index) {
		case 0:
			// The first visit adds the fragment to the container; later visits show the existing
			// instance with its state intact.
			if (home == null) {
				home = new HomeMainActivity();
				transaction.add(R.id.content, home);
			} else {
				transaction.show(home);
			}
			mImg1.setImageResource(R.drawable.tab_home_selected);
			mTab1.setTextColor(getResources().getColor(R.color.red));
			break;
		case 1:
			if (huodong == null) {
				huodong = new BrowserTabActivity();
				// The type is set before add, so the fragment is configured before the transaction
				// attaches it.
				huodong.setType(1);
				transaction.add(R.id.content, huodong);
			} else {
				transaction.show(huodong);
			}
			mImg2.setImageResource(R.drawable.tab_huodong_selected);
			mTab2.setTextColor(getResources().getColor(R.color.red));
			break;
		// The third tab is keyed by 3, matching the value onClick passes for tab3_ll.
		case 3:
			if (me == null) {
				me = new BrowserTabActivity();
				me.setType(2);
				transaction.add(R.id.content, me);
			} else {
				transaction.show(me);
			}
			mImg3.setImageResource(R.drawable.tab_me_selected);
			mTab3.setTextColor(getResources().getColor(R.color.red));
			break;
		default:
			break;
		}
		// None of the hide, add or show calls above take effect until this commit, which the
		// fragment manager applies asynchronously.
		transaction.commit();
	}

	private void hideFragment(FragmentTransaction transaction) {
		if (home != null) {
			transaction.hide(home);
		}
		if (huodong != null) {
			transaction.hide(huodong);
		}
		
		if (me != null) {
			transaction.hide(me);
		}
	}

	/**
	 * Restores every tab to its unselected icon and color, so setTabSelection only has to
	 * highlight one.
	 */
	private void resetImgsAndColor() {
		mTab1.setTextColor(getResources().getColor(R.color.tab_textcolor));
		mTab2.setTextColor(getResources().getColor(R.color.tab_textcolor));
		mTab3.setTextColor(getResources().getColor(R.color.tab_textcolor));
		mImg1.setImageResource(R.drawable.tab_home);
		mImg2.setImageResource(R.drawable.tab_huodong);
		mImg3.setImageResource(R.drawable.tab_me);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab1_ll:
			index = 0;
			setTabSelection(index);
			break;
		case R.id.tab2_ll:
			index  = 1;
			setTabSelection(index);
			break;
		case R.id.tab3_ll:
			index = 3;
			setTabSelection(index);
			break;

		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Example: presses at 10000 and 11500 ms are 1500 ms apart, so the second exits.
                // Presses at 10000 and 12500 ms are 2500 ms apart, so the second only prompts
                // again and restarts the timer.
                if (System.currentTimeMillis() - mExitTime > 2000) {
                    ToastUtils.show(this, "再按一次退出程序");
                    mExitTime = System.currentTimeMillis();
                } else {
                	clearCookies(this);
                    finish();
                }
        } else {
                // Other keys keep their default handling; back is always consumed by returning
                // true.
                ret = super.onKeyDown(keyCode, event);
        }
        return ret;
	}
	/**
	 * Removes all cookies and then the session cookies from the shared WebView CookieManager.
	 * CookieSyncManager is created and a sync is started so the removal reaches storage on
	 * platforms that use it.
	 */
	public  void clearCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();

}

}
