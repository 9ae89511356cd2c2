/*
 * Launch screen that makes sure the device has a push alias, records when the app was first
 * installed, and sends first-time users to the guide. Everyone else gets a loading ad and is
 * forwarded five seconds later. The ad request callback fills adBeam, toWebView and webIndexUrl.
 * The delayed runnable, the skip button and the logo tap all read these fields, and all three pick
 * between the tab host and an embedded web page. The alias path goes from mHandler to
 * setAliasAndTags and then to mAliasCallback. On success the callback saves the UUID and calls
 * register and requestConfig; on code 6002 it reschedules itself.
 */
package com.seldarel.wcloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.seldarel.wcloud.cache.SharePreferenceUtil;
import com.seldarel.wcloud.httputils.HttpApiString;
import com.seldarel.wcloud.httputils.HttpUtil;
import com.seldarel.wcloud.httputils.JsonHttpHandler;
import com.cc.android.util.StringUtils;
import com.seldarel.wcloud.model.bean.AdBean;
import com.seldarel.wcloud.model.object.AdObject;
import com.seldarel.wcloud.model.object.VersionObject;
import com.seldarel.wcloud.ui.browser.BrowserDetailActivity;
import com.seldarel.wcloud.ui.browser.X5BrowserDetailActivity;
import com.seldarel.wcloud.ui.buscard.BusCardManager;
import com.seldarel.wcloud.ui.tabhost.TabHostFragmentActivity;
import com.seldarel.wcloud.ui.utils.ImageLoader;
import com.seldarel.wcloud.ui.utils.IntentUtils;
import com.seldarel.wcloud.ui.utils.NetWorkUtils;
import com.seldarel.wcloud.ui.utils.ToastUtils;
import com.seldarel.wcloud.ui.buscard.UtilApk;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

public class SplashActivity extends InstrumentedActivity implements View.OnClickListener {
	private Context mContext;
	private ImageView splash_logo;
	private ImageLoader imageLoader;
	private Handler handler;
	private Runnable runnable;

	/**
	 * First entry of the ad list; stays null when the request fails or the list is empty, which
	 * turns logo taps into no-ops.
	 */
	private AdBean adBeam;
	private SharePreferenceUtil shareUtil;
	private boolean toWebView = false;//是否以内嵌网页的方式打开默认主界面
	private String webIndexUrl="";//内嵌网页的地址
	/**
	 * Device ID when no UUID is saved yet, otherwise the saved UUID.
	 */
	private String uuid = "";
	/**
	 * True only between onResume and onPause; static so it can be checked without an instance.
	 */
	public static boolean isForeground = false;
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String KEY_TITLE = "title";
	
	/**
	 * Message type for mHandler; msg.obj carries the alias string to set.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		mContext = this;
		imageLoader = new ImageLoader(mContext);
		shareUtil = new SharePreferenceUtil(mContext);
		splash_logo = (ImageView) findViewById(R.id.splash_logo);
		findViewById(R.id.skip_tv).setOnClickListener(this);
		//for push
		registerMessageReceiver();
		// No saved UUID means no alias has succeeded yet, so the device ID is submitted as alias
		// and requestConfig waits for the success callback; with a saved UUID the config is
		// fetched at once.
		if(shareUtil.getUuid() == null||"".equals(shareUtil.getUuid())){
			uuid = UtilApk.getDeviceId(getApplicationContext());
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, uuid));
		}else{
			uuid = shareUtil.getUuid();
			requestConfig();
		}

		// Written only once, as epoch milliseconds in text form; register later sends it as
		// installtime.
		if(shareUtil.getInstallTime() == null || "".equals(shareUtil.getInstallTime())){
			// System.currentTimeMillis() 精确到毫秒
			String datenumtime=System.currentTimeMillis()+"";
			shareUtil.setInstallTime(datenumtime);
		}
		// On the first run the guide replaces this screen and getAd is never called, so no timer
		// is scheduled.
		if(shareUtil.isFirstIn()){
			IntentUtils.to(mContext, GuideActivity.class);
			finish();
		}else{

			getAd();
		}

        splash_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only after an ad has loaded; the pending timer is cancelled first so the
                // delayed navigation does not open a second screen.
                if(adBeam!=null){

                    try {
                        handler.removeCallbacks(runnable);
                    }catch (Exception e){

                    }
                    IntentUtils.to(mContext, TabHostFragmentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("linkUrl", adBeam.getGonge_address());
                    bundle.putString("title", "上海联通");
                    IntentUtils.to(mContext, X5BrowserDetailActivity.class, bundle);
                    finish();
                }
            }
        });
	}
	
	// 配置
		public static  void requestConfig() {
			// Sends no parameters; only a response with code 1 passes its field to
			// BusCardManager.parseParams, and parse errors and request failures are ignored.
			Map<String, Object> params =  new HashMap<String, Object>();
			HttpUtil.get(HttpApiString.update, params,
					new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							try {
								VersionObject result = JSONObject.parseObject(responseString, VersionObject.class);
								if(result.code == 1){
									BusCardManager.parseParams(result.ptcard_copyrightinfoinfo);
								}
							} catch (Exception e) {

							}
						}
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

						}
					});
		}

	// 注册app
		public void register() {
			// Reports network state, install time, app version, a fixed "android" channel, and the
			// model and OS release captured in BaseApplication; it runs only after the alias
			// succeeds.
			String net = NetWorkUtils.isConnected(mContext);
			String installtime = shareUtil.getInstallTime();
			String softVersion = UtilApk.getVersion(mContext);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("net", net);//网络
			params.put("installtime", installtime);//时间戳
			params.put("softVersion", softVersion);
			params.put("channel", "android");//渠道
			params.put("system", BaseApplication.system);// 机型
			params.put("systemVersion", BaseApplication.systemVersion);//系统版本号
			HttpUtil.get(HttpApiString.registerApp, params,
					new JsonHttpHandler<AdObject>() {
						@Override
						public Type getDataType() {
							return new TypeToken<AdObject>() {
							}.getType();
						}
						@Override
						public void onHttpSuccess(AdObject  bean){
							int code = bean.code;
						}
						@Override
						public void onHttpFailure(int errorCode, String errorMsg) {
						}
					});
		}


	/**
	 * 获取广告
	 */
	public void getAd(){
		// Every success and failure path ends in toIntent, so the delayed forward starts whether
		// or not an ad arrives.
		Map<String, Object> params = new HashMap<String, Object>();
		HttpUtil.get(HttpApiString.getLoadInfo, params,
				new JsonHttpHandler<AdObject>() {
					@Override
					public Type getDataType() {
						return new TypeToken<AdObject>(){
						}.getType();
					}
					@Override
					public void onHttpSuccess(AdObject bean) {
						if(bean.code==1){
							// An empty list leaves adBeam null and the default logo in place.
							if(bean.getData().getLoadingImgList().size()>0){
								adBeam = bean.getData().getLoadingImgList().get(0);
								imageLoader.DisplayImage(adBeam.getImg_url(), splash_logo);
							}
							// Both values are read later by the timer and the skip button, so they
							// must be set before toIntent runs.
							toWebView = bean.getData().isUseWeb();
							webIndexUrl = bean.getData().getWebIndexUrl();
						}
						toIntent();
					}
					@Override
					public void onHttpFailure(int errorCode, String errorMsg) {
						ToastUtils.show(mContext,"系统繁忙");
						toIntent();
					}
				});
	}

	/**
	 * 跳到下一页
	 */
	public void toIntent(){
		// If the user skipped before the response arrived, the activity is already finishing and
		// no timer is scheduled.
		if (isFinishing()) {
			return;
		}
		handler = new Handler();
		runnable  = new Runnable() {
            @Override
            public void run() {
            	// toWebView is read when the runnable fires, so it reflects the getAd result.
            	if(toWebView){
					Bundle bundle = new Bundle();
					bundle.putString("linkUrl", webIndexUrl );
					bundle.putString("title", "上海联通");
					IntentUtils.to(mContext, X5BrowserDetailActivity.class, bundle);
				}else{
					IntentUtils.to(mContext, TabHostFragmentActivity.class);
				}
				finish();
            }
        };
        // The 5000 ms delay gives the ad time to show; both tap handlers and onDestroy cancel it.
        handler.postDelayed(runnable, 5000);//延迟5秒再跳转
	}

	@Override
	public void onClick(View v) {
		// Skip cancels the timer and navigates immediately. If it is pressed before getAd returns,
		// handler is still null and the empty catch absorbs the resulting exception.
		switch (v.getId()) {
			case R.id.skip_tv:
				try {
					handler.removeCallbacks(runnable);
				}catch (Exception e){

				}
				if(toWebView){
					Bundle bundle = new Bundle();
					bundle.putString("linkUrl", webIndexUrl);
					bundle.putString("title", "上海联通");
					IntentUtils.to(mContext, BrowserDetailActivity.class, bundle);
				}else{
					IntentUtils.to(mContext, TabHostFragmentActivity.class);
				}
				finish();
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onResume() {
		// Marks the screen visible and opens the analytics page session that onPause closes.
		isForeground = true;
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("SplashScreen");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		isForeground = false;
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("SplashScreen");
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with registerMessageReceiver in onCreate. handler stays null on the first-run
		// path, which is why it is checked.
		unregisterReceiver(mMessageReceiver);
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
		super.onDestroy();
	}
	
	/**
	 * Code 0 marks the alias as set and stores it as the UUID in both the static field and
	 * preferences, so the next launch takes the saved-UUID branch; it then registers and fetches
	 * config. Other codes besides 6002 drop the attempt, and with no UUID saved the next launch
	 * tries again.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
            case 0:
                shareUtil.setAlias(true);
                BaseApplication.uuid=alias;
                shareUtil.setUuid(alias);
                register();
				requestConfig();
                break;
            case 6002:
                // 设置失败时一分钟后重试
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000*60);
                break;
			default:
				break;
			}
		}
	};
	/**
	 * Handles both the first alias attempt and the delayed retries, passing null tags.
	 */
	private final Handler mHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        switch (msg.what) {
	        case MSG_SET_ALIAS:
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
	            break;
	        default:
	        }
	    }
	};
	
	/**
	 * Must run before onDestroy, which unregisters the same receiver unconditionally.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public static final String MESSAGE_RECEIVED_ACTION = "com.seldarel.wcloud.MESSAGE_RECEIVED_ACTION";
	
	private MessageReceiver mMessageReceiver;
	
	/**
	 * Builds a text from the message and, only when non-empty, the extras.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!StringUtils.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
			}
		}
	}
}
