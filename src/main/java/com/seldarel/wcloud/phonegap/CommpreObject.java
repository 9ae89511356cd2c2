/*
 * Bridges a WebView page and the app. The @JavascriptInterface methods let page scripts read
 * device, app, network and time values. callBack, onRefresh and init push data into the page by
 * loading "javascript:" URLs on the stored WebView. The constructor fills the shared state: a
 * static Context used by the device and network lookups, plus the WebView and the Handler used for
 * page calls. init is called from the page and posts its work to the handler, so the
 * setContactInfo call runs on the handler's thread and not on the bridge thread.
 */
package com.seldarel.wcloud.phonegap;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cc.android.util.DeviceUtils;
import com.seldarel.wcloud.AppConfig2;
import com.seldarel.wcloud.AppInfo;
import com.seldarel.wcloud.ui.utils.NetWorkUtils;

public class CommpreObject {
	/**
	 * Static, so every instance uses the context passed to the most recently constructed one.
	 */
	private static Context context;
	Vibrator vibrator; // 声明一个振动器对象
	private Handler handler = null;
	WebView webView=null ;

	@JavascriptInterface
	public int TestOneParameter() {
		return 0;
	}

	public CommpreObject(Context cont, WebView webView, Handler handler) {
		context = cont;
		this.webView = webView;
		this.handler = handler;
	}

	/**
	 * 调用页面的JS方法
	 */
	public void callBack(String jsn, String initjsn) {
		// The argument is wrapped in single quotes, so it must stay valid inside a single-quoted
		// script string. For jsn "show" and initjsn "ok" the page runs show('ok').
		String jsstr = "javascript:" + jsn + "('" + initjsn + "')";
		webView.loadUrl(jsstr);
	}

	@JavascriptInterface
	public String getJsonStr() {
		return AppInfo.toJsonObject().toString();
	}
	
	/*会刷页面触发方法，不赋予返回值*/
	public void onRefresh(){
		webView.loadUrl("javascript:onRefresh()");
	}
	
	/*客户端初始化方法，页面触发之后执行*/
	@JavascriptInterface
	public void init(){
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Sends the JSON from AppInfo.toJsonObject to the page's setContactInfo function
				// as one quoted string argument.
				String jsn = getJsonStr();
				String jsstr = "javascript:setContactInfo('" + jsn + "')";
				webView.loadUrl(jsstr);
			}
		});
	}
	
	/**
	 * 获取ltp信息
	 */
	@JavascriptInterface
	public String getLtp() {
		return AppInfo.getLtpValue();
	}
	
	@JavascriptInterface
	public String getMetaValue() {
		return AppConfig2.metaValue;
	}
	/**
	 * 获取设备ID
	 */
	@JavascriptInterface
	public String getDeviceId() {
		return DeviceUtils.getDeviceId(context);
	}

	/**
	 * 获取网络类型名称
	 */
	@JavascriptInterface
	public String getNetworkTypeName() {
		return NetWorkUtils.isConnected(context);
	}

	/**
	 * 获取系统当前时间戳（秒）
	 */
	@JavascriptInterface
	public long getcurrentTimeMillis() {
		// Integer division drops the milliseconds, so 12345 ms becomes 12 seconds.
		return System.currentTimeMillis() / 1000L;
	}

	/**
	 * 获取平台类型
	 */
	@JavascriptInterface
	public String getDtp() {
		return "android";
	}

	@JavascriptInterface
	public String getV() {
		return AppInfo.getVersionValue();
	}

	/**
	 * 获取app版本号
	 */
	@JavascriptInterface
	public String getVersion() {
		return DeviceUtils.getAppVersion(context);
	}

	/**
	 * 获取系统版本号
	 */
	@JavascriptInterface
	public int getDeviceVersion() {
		return DeviceUtils.getSdkVersion();
	}

	/**
	 * 获取设备型号
	 */
	@JavascriptInterface
	public String getDeviceModel() {
		return DeviceUtils.getModel();
	}

	@JavascriptInterface
	public int setWebdescribe() {
		int support = 23;
		return support;
	}

	@JavascriptInterface
	public int getWebdescribe() {
		int support = 23;
		return support;
	}

	@JavascriptInterface
	public void setGCOneKeyShare(String jsn, String initjsn, String coufunjsn) {
	}

	@JavascriptInterface
	public int getIdlevel() {
		int level = 23;
		return level;
	}
	
	
	/*手机震动方法*/
	@JavascriptInterface
	public void onVibrator(){
		vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);  
		long [] pattern = {100,400,100,400};   // 停止 开启 停止 开启  
		vibrator.vibrate(pattern,2);           // 从下标2处开始循环，2秒后取消
		// Only this delayed cancel ends the vibration, because a non-negative repeat index keeps
		// looping over the last off/on pair.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				vibrator.cancel();
			}
		}, 2000);
	}
}
