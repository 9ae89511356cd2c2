/*
 * Sets up process-wide state when the app process starts. It stores the application object in a
 * static field, starts the push SDK and configures the shared image loader singleton, then records
 * the device model, OS release and saved UUID in static fields that other classes read. The order
 * in onCreate matters: instance is assigned before it is handed to SharePreferenceUtil.
 */
package com.seldarel.wcloud;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.seldarel.wcloud.cache.SharePreferenceUtil;

public class BaseApplication extends Application{
	/**
	 * Null until onCreate runs; it is set before any other startup step.
	 */
	public static BaseApplication instance;
	public static String systemVersion = "";// 系统版本号
	public static String softVersion = "";
	public static String system = "system";// 机型
	/**
	 * Loaded from preferences at startup; SplashActivity overwrites it once a push alias is
	 * accepted.
	 */
	public static String uuid = "";// 激活的UUID
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		init();
		initImageLoader(getApplicationContext());
		//获取手机型号和系统版本
		system = android.os.Build.MODEL;
		systemVersion = android.os.Build.VERSION.RELEASE;
		// Uses the instance assigned above, so it must stay after that assignment.
		SharePreferenceUtil shareUtile = new SharePreferenceUtil(instance);
		uuid = shareUtile.getUuid();
	}

	private void init() {
		JPushInterface.init(getApplicationContext());
	}

	/**
	 * Images default to memory and disk caching; LIFO order serves the newest request first, and
	 * three loader threads run just below normal priority.
	 */
	protected static void initImageLoader(Context context) {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.threadPoolSize(3)
		.threadPriority(Thread.NORM_PRIORITY - 1)
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
		.memoryCacheSizePercentage(13)
		.defaultDisplayImageOptions(defaultOptions)
		.writeDebugLogs()
		.build();

		ImageLoader.getInstance().init(config);
	}
}
