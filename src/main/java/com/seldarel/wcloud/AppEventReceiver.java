/*
 * Branches on the intent action. Loading-dismiss drives the start-up sequence, and exit and logout
 * re-broadcast a follow-up action, logout clearing the Session first. Rating and URL actions open
 * their screens, and any other action reloads the home fragment's blocks.
 */
package com.seldarel.wcloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;

import org.json.JSONArray;

import com.seldarel.wcloud.main.FirstImgDialog;
import com.seldarel.wcloud.main.FragHome;
import com.seldarel.wcloud.main.GuideMapDialog;
import com.seldarel.wcloud.main.IntentRouter;
import com.seldarel.wcloud.main.LoadHomeTask;
import com.seldarel.wcloud.ui.buscard.AppConst;
import com.seldarel.wcloud.ui.buscard.UtilApk;

/**
 * ActMain 的应用事件：启动页结束、退出、注销、评价提示、活动页、应用安装（刷新首页区块）
 */
class AppEventReceiver extends BroadcastReceiver {
	private final ActMain activity;

	AppEventReceiver(ActMain activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (AppConst.ACTION_LOADING_WILL_DISMISS.equals(action)) {
			// 启动页结束：显示首页，检查升级（强制升级时不再继续），首次运行显示引导，否则有广告图时显示广告
			((RadioButton) activity.findViewById(R.id.rb1_home)).setChecked(true);
			// A true result stops the sequence, so no guide, advert or rating dialog appears over
			// the update dialog.
			if (new UpdateHelper(activity).showUpdateDialog()) {
				return;
			}
			JSONArray adverts = AppConfig.getConfig().optJSONArray("advert_imgs");
			// At most one of guide, advert or rating is shown, in that priority; the rating prompt
			// also needs the configuration loaded.
			if (UtilApk.isFirstRun(activity)) {
				new GuideMapDialog(activity).show();
			} else if (adverts != null && adverts.length() > 0) {
				new FirstImgDialog(activity, adverts).show();
			} else if (AppConfig.isReady()) {
				activity.maybeShowRateDialog();
			}
		} else if (AppConst.ACTION_WILL_EXIT_APPLICATION.equals(action)) {
			// Only relays; the exit itself is left to receivers of ACTION_EXIT_APPLICATION.
			activity.sendBroadcast(new Intent(AppConst.ACTION_EXIT_APPLICATION));
		} else if (AppConst.ACTION_WILL_LOGOUT.equals(action)) {
			// The Session is cleared before ACTION_LOGOUT goes out, so its receivers see the
			// logged-out state.
			Session.logout();
			activity.sendBroadcast(new Intent(AppConst.ACTION_LOGOUT));
		} else if (AppConst.ACTION_APPRAISE_SHOW.equals(action)) {
			activity.maybeShowRateDialog();
		} else if (AppConst.ACTION_URL_SHOW.equals(action)) {
			String url = AppConfig.getConfig().optString("url_show");
			// A missing url_show opens nothing.
			if (url.length() > 0) {
				IntentRouter.open(activity, url, AppConfig.getConfig().optString("url_show_title"), "", false);
			}
		} else {
			// 安装或更新了应用：重新读取首页区块
			new LoadHomeTask((FragHome) activity.homeFragment).execute();
		}
	}
}
