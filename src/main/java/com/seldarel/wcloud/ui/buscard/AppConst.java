/*
 * Shared constants for the app: server endpoints, the folder that downloaded installers go into,
 * login type tags and status codes, intent-style action names and app credentials. Almost
 * everything here is fixed once the class loads. The exceptions are COLORID, a public mutable
 * theme suffix that BaseDialog appends to resource names, and server(), which lets the system
 * property wcloud.server replace any named host.
 */
package com.seldarel.wcloud.ui.buscard;

import android.os.Environment;

import java.io.File;

public class AppConst {
	
	/**
	 * 正式环境
	 */
	public static final String BASE_URL = "http://v2.myapp.example/interface.php";
	/**
	 * 测试环境
	 */
	public static final String BASE_URL1 = "http://10.8.88.27/mmc_wdsh/interface.php";
	
	/**
	 * The one place the server setting is read: the JVM system property wcloud.server
	 * (e.g. http://127.0.0.1:PORT) replaces the named host; without it the named host stays.
	 */
	public static String server(String namedHost) {
		String server = System.getProperty("wcloud.server");
		// An empty property counts as unset, so running with -Dwcloud.server= still returns
		// namedHost; any non-empty value is returned exactly as given.
		return server == null || server.length() == 0 ? namedHost : server;
	}
	
	
	/**
	 * Resolved once, when the class loads, as a "myapp" folder under the public Downloads
	 * directory. This does not create the folder: BusCardManager's copy task and DownloadTask both
	 * call mkdirs themselves before writing the installer here.
	 */
	public final static File DOWNLOAD_DIR = new File(
	        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "myapp"); 
	
	/**
	 * 专门用来获取主题色用
	 */
	public static String COLORID = "";
	
	public static final int BLOCK_ID_LEVEL = 23;
	
	public static final String EXTRA_FEEDBACK = "com.seldarel.wcloud.feedback.extra.Feedback";
	
	public static final String HASH_KEY = "YOUR_HASH_KEY";
	
	public final static String GEECLOUD_URL_PREFIX = "geecloud://";
	
	public static final String UNICOM_LOGIN_URL = "http://www.myapp.example/adminapp.php?op=unicom";
	
	public static final String UNICOM_GET_NUMBER_URL = "http://www.myapp.example/interface-new/index.php?m=system&a=getmobile";
	
	public static final String UNICOM_LOGIN_URL_PREFIX = "http://www.myapp.example/sns/unicomcode.php";
	
	public final static String UNICOM_DES_KEY = "YOUR_DES_KEY";
	
	public final static String UNICOM_LOGIN_TAG = "result=";
	
	public static final String ANXUN_URL = "http://www.mywap.example/net/";
	
	/**
	 * Login type tags are short string values, so callers must compare them with equals rather
	 * than ==.
	 */
	public final static String LOGIN_TYPE_MHRZ = "mhrz";
	public final static String LOGIN_TYPE_ACCOUNT = "mobile";
	public final static String LOGIN_TYPE_3G = "3g";
	public final static String LOGIN_SMS = "sms";
	
	/**
	 * The four login states are the distinct ints 0 to 3; code that stores or compares them
	 * depends on these exact values.
	 */
	public final static int STATUS_NEED_NOT_LOGIN = 0;
	public static final int STATUS_NEED_LOGIN = 1;
	public static final int STATUS_NEED_BIND_MOBILE = 2;
	public static final int STATUS_NEED_VERIFY = 3;
		
	/**
	 * Intent-style action names; a sender and a receiver only match if they use the identical
	 * string.
	 */
	public static final String ACTION_LOGIN = "com.seldarel.wcloud.action.Login";
	public static final String ACTION_LOGOUT = "com.seldarel.wcloud.action.Logout";
	public static final String ACTION_MODIFY_USER_INFO = "com.seldarel.wcloud.action.ModifyUserInfo";

	public static final String ACTION_EXIT_APPLICATION = "com.seldarel.wcloud.action.ExitApplication";
	public static final String ACTION_WILL_EXIT_APPLICATION = "com.seldarel.wcloud.action.WillExitApplication";

	public static final String ACTION_LOADING_WILL_DISMISS = "com.seldarel.wcloud.action.LOADING_WILL_DISMISS";

	public static final String ACTION_WILL_LOGOUT = "com.seldarel.wcloud.action.WillLogout";
	
	public static final String ACTION_FEEDBACK_EVALUATE = "com.seldarel.wcloud.feedbak.Evaluate";
	public static final String ACTION_FEEDBACK_NEW = "com.seldarel.wcloud.feedbak.NewFeedback";
	
	public static final String ACTION_APPRAISE_SHOW = "com.seldarel.wcloud.action.APPRAISE_SHOW";
	
	public static final String ACTION_URL_SHOW = "com.seldarel.wcloud.action.URL_SHOW";

	public static final String ACTION_SETPWD= "com.seldarel.wcloud.action.setpwd";
	
	
	
	/**
	 * Fixed credential and parameter values that are read as plain static fields.
	 */
	public static final String WAP_AXIN_APP_ID = "YOUR_APP_ID";
	public static final String WAP_AXIN_APP_ID2 = "YOUR_APP_ID2";
	public static final String WAP_AXIN_APP_MIMA = "YOUR_APP_PASSWORD";
	public static final String WAP_AXIN_APP_KEY = "YOUR_APP_KEY";
	public static final String WAP_AXIN_APP_PARAMS = "04";
	public static final String WAP_HASH_KEY = "YOUR_WAP_HASH_KEY";
	public static final String WAP_AXIN_MD5_KEY = "YOUR_MD5_KEY";

	public final static String ANXUN_SP_ID = "YOUR_SP_ID";
	public final static String ANXUN_KEY = "YOUR_ANXUN_KEY";
	
	public static final String WODONGSHANGHAI_URL_PREFIX = "wodongshanghai://";
}
