/*
 * Hosts the tabbed main screen. A RadioGroup of tabs drives onCheckedChanged, which calls
 * showFragment to hide every tab fragment and then show or first add the chosen one, recording a
 * page view. onCreate builds the layout and assigns tabGroup before initViews, which needs it. It
 * then registers the broadcast receivers, starts push work, bumps the launch counter in the
 * "rateinfo" preferences that maybeShowRateDialog later reads, and routes any VIEW intent.
 * Listeners added through addTouchListener observe every touch, and the back key broadcasts an
 * app-wide exit request.
 */
package com.seldarel.wcloud;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RadioGroup;

import com.baidu.android.pushservice.PushManager;
import com.cc.android.util.DeviceUtils;
import com.cc.android.util.StringUtils;
import com.cc.android.widget.IconRadioButton;
import com.seldarel.wcloud.login.ActLogin;
import com.seldarel.wcloud.main.ActivityFragment;
import com.seldarel.wcloud.main.DiscoveryFragment;
import com.seldarel.wcloud.main.FragHome;
import com.seldarel.wcloud.main.FragMe;
import com.seldarel.wcloud.main.IntentRouter;
import com.seldarel.wcloud.main.SettingsFragment;
import com.seldarel.wcloud.main.StartupDialog;
import com.seldarel.wcloud.main.StoreFragment;
import com.seldarel.wcloud.stats.PageTracker;
import com.seldarel.wcloud.ui.ActBase;
import com.seldarel.wcloud.ui.CacheClearListener;
import com.seldarel.wcloud.ui.ConfirmDialog;
import com.seldarel.wcloud.ui.FragBase;

import java.util.ArrayList;
import java.util.Iterator;

public final class ActMain extends ActBase implements RadioGroup.OnCheckedChangeListener {
  private RadioGroup tabGroup;
  FragBase homeFragment = new FragHome();
  private FragBase storeFragment = new StoreFragment();
  private FragBase discoveryFragment = new DiscoveryFragment();
  private FragBase meFragment = new FragMe();
  private FragBase settingsFragment = new SettingsFragment();
  private FragBase activityFragment = new ActivityFragment();
  /**
   * When true, onKeyUp lets the back key fall through to the default handling instead of
   * broadcasting the exit request.
   */
  public boolean exitBlocked = false;
  private BroadcastReceiver appEventReceiver = new AppEventReceiver(this);
  private CacheClearListener rateListener = new RateListener(this);
  /**
   * Raw list whose entries are cast back to ActListener in dispatchTouchEvent.
   */
  private ArrayList touchListeners = new ArrayList();
  private BroadcastReceiver myActionReceiver = new MyActionReceiver(this);

  /**
   * Routes a VIEW intent with a non-empty URI to IntentRouter, then clears the data on the
   * activity's current intent so the same URI is not routed again; any other action or empty data
   * is ignored.
   */
  private void handleViewIntent(Intent intent) {
    String action = intent.getAction();
    String uriString = intent.getDataString();
    if ("android.intent.action.VIEW".equals(action) && !StringUtils.isEmpty(uriString)) {
      IntentRouter.openUri(this, uriString);
      getIntent().setData(null);
    }
  }

  private void hideFragment(FragmentTransaction transaction,
      Fragment fragment) {
    if ((fragment != null) && (fragment.isAdded())) {
      transaction.hide(fragment);
    }
  }

  /**
   * All tab fragments are hidden in one transaction, so only the target ends up visible. A
   * fragment not yet added is added to R.id.content and registered as current; an added one is
   * shown and told through onVisible. commitAllowingStateLoss lets this run even after state was
   * saved, at the cost of losing the change on restore.
   */
  private void showFragment(FragBase fragment) {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    hideFragment(transaction, this.homeFragment);
    hideFragment(transaction, this.storeFragment);
    hideFragment(transaction, this.activityFragment);
    hideFragment(transaction, this.meFragment);
    hideFragment(transaction, this.settingsFragment);
    if (fragment.isAdded()) {
      transaction.show(fragment);
      fragment.onVisible();
    } else {
      transaction.add(R.id.content, fragment);
      FragBase.setCurrentFragment(fragment);
    }
    transaction.commitAllowingStateLoss();
    // Page names are chosen by identity against the fields, so only these exact instances are
    // tracked.
    if (fragment == this.homeFragment)
      PageTracker.trackPage("index", null);
    if (fragment == this.storeFragment)
      PageTracker.trackPage("shop", null);
    if (fragment == this.discoveryFragment)
      PageTracker.trackPage("discover", null);
    if (fragment == this.activityFragment)
      PageTracker.trackPage("activity", null);
    if (fragment == this.meFragment)
      PageTracker.trackPage("my", null);
    if (fragment == this.settingsFragment)
      PageTracker.trackPage("setting", null);
  }

  /**
   * The prompt shows when an update is pending, after the counter is reset. Otherwise it needs
   * rate_open non-zero and a launch count that is a multiple of rate_per_num: with rate_per_num 5,
   * a count of 10 shows it and 7 returns early.
   */
  final void maybeShowRateDialog() {
    if (!UpdateHelper.hasNewVersion()) {
      SharedPreferences preferences = getSharedPreferences("rateinfo", MODE_PRIVATE);
      int launchCount = (int) preferences.getLong("rate_num", 1L);
      int rateOpen = (int) preferences.getLong("rate_open", 1L);
      if ((rateOpen == 0) || (launchCount % AppConfig.getConfig().optInt("rate_per_num") != 0))
        return;
    } else {
      // a pending update restarts the launch counter and re-enables the prompt
      getSharedPreferences("rateinfo", MODE_PRIVATE).edit().putLong("rate_num", 0L).putLong("rate_open", 1L).commit();
    }
    showRateDialog();
  }

  private void showRateDialog() {
    String title = AppConfig.getConfig().optString("rate_title");
    String content = AppConfig.getConfig().optString("rate_content");
    ConfirmDialog dialog = new ConfirmDialog(ActMain.this);
    dialog.setListener(rateListener);
    dialog.setTitle(title);
    dialog.setMessage(content);
    dialog.setOkText("去评价");
    dialog.setCancelText("忽略");
    dialog.show();
  }

  @Override
  public void initViews()
  {
    // Restyles the tab bar and each tab; tabGroup must already be set.
    applyStyles();
    setNewDrawable(findViewById(R.id.tab));

    for (int i = 0; i < this.tabGroup.getChildCount(); i++)
      setNewDrawable(this.tabGroup.getChildAt(i));
  }

  public void addTouchListener(ActListener listener) {
    this.touchListeners.add(listener);
  }

  public void removeTouchListener(ActListener currentListener) {
    this.touchListeners.remove(currentListener);
  }

  /**
   * Each listener sees every touch before normal dispatch but cannot consume it. A listener must
   * not add or remove itself from onTouch, or the ArrayList iterator throws
   * ConcurrentModificationException.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    Iterator it = this.touchListeners.iterator();
    while (it.hasNext()) {
      ActListener listener = (ActListener)it.next();
      listener.onTouch(event);
    }
    return super.dispatchTouchEvent(event);
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    switch (checkedId) {
      case R.id.rb1_home:
        showFragment(this.homeFragment);
        break;
      case R.id.rb2_store:
        showFragment(this.storeFragment);
        break;
      case R.id.rb3_discover:
        // Without a logged-in session the login screen opens, and the home fragment and home tab
        // are restored so the bar does not stay on this tab.
        if (!Session.isLoggedIn()) {
          startActivity(new Intent(this, ActLogin.class));
          showFragment(this.homeFragment);
          IconRadioButton home = (IconRadioButton)findViewById(R.id.rb1_home);
          IconRadioButton discover = (IconRadioButton)findViewById(R.id.rb3_discover);
          home.setChecked(true);
          discover.setChecked(false);
        } else {
          showFragment(this.activityFragment);
        }
        break;
      case R.id.rb4_me:
        showFragment(this.meFragment);
        break;
      case R.id.rb6_settings:
        showFragment(this.settingsFragment);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    StartupDialog startupDialog = new StartupDialog(this);
    startupDialog.show();
    setContentView(R.layout.actmain);
    setTitleText("首页");
    applyStyles();

    tabGroup = ((RadioGroup)findViewById(R.id.tab));
    tabGroup.setOnCheckedChangeListener(this);

    initViews();

    // Package broadcasts carry a package: URI and so need a filter with that scheme. The app's own
    // actions carry no data and would not match it, hence the second filter for the same receiver.
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.intent.action.PACKAGE_ADDED");
    filter.addAction("android.intent.action.PACKAGE_CHANGED");
    filter.addDataScheme("package");
    registerReceiver(appEventReceiver, filter);
    IntentFilter filter2 = new IntentFilter();
    filter2.addAction("com.seldarel.wcloud.action.WillLogout");
    filter2.addAction("com.seldarel.wcloud.action.WillExitApplication");
    filter2.addAction("com.seldarel.wcloud.action.LOADING_WILL_DISMISS");
    filter2.addAction("com.seldarel.wcloud.action.APPRAISE_SHOW");
    filter2.addAction("com.seldarel.wcloud.action.URL_SHOW");

    registerReceiver(appEventReceiver, filter2);
    PushManager.startWork(this, 0, DeviceUtils.getMetaValue(this, "baidu_api_key"));

    // count app launches for the rating prompt
    SharedPreferences preferences = getSharedPreferences("rateinfo", MODE_PRIVATE);
    // Defaults to 0 here, so the first launch stores 1; a stored 4 becomes 5, and rate_open is
    // written back unchanged.
    int launchCount = (int)preferences.getLong("rate_num", 0L);
    int rateOpen = (int)preferences.getLong("rate_open", 1L);
    getSharedPreferences("rateinfo", MODE_PRIVATE).edit().putLong("rate_num", launchCount + 1).putLong("rate_open", rateOpen).commit();
    IntentFilter intentFilter = new IntentFilter("my");
    registerReceiver(this.myActionReceiver, intentFilter);
    handleViewIntent(getIntent());
  }

  @Override
  protected void onDestroy() {
    // Killing the process ends the whole app whenever this activity is destroyed.
    unregisterReceiver(appEventReceiver);
    super.onDestroy();
    Process.killProcess(Process.myPid());
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    boolean rc;
    // back key asks the whole app to exit unless exiting is blocked
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.isTracking()) && (!(event.isCanceled())) && (this.exitBlocked == false)) {
      // isTracking and not canceled mean this window saw the key-down and the press completed.
      // Returning true consumes it, so the activity is not finished here; appEventReceiver, which
      // listens for this action, handles the exit.
      sendBroadcast(new Intent("com.seldarel.wcloud.action.WillExitApplication"));
      rc = true;
    }
    else {
      rc = super.onKeyUp(keyCode, event);
    }

    return rc;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent must come first so that handleViewIntent clears the data on the new intent, not on
    // the one that created the activity.
    setIntent(intent);
    handleViewIntent(intent);
  }
}
