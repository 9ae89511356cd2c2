/*
 * On process start, initialises app setup, image loading, the session and the data manager in that
 * order, starts Bridge, then sets the analytics channel from the UMENG_CHANNEL meta value.
 */
package com.seldarel.wcloud;

import cn.raltenex.cpslite.Bridge;

import com.cc.android.image.ImageLoader;
import com.seldarel.wcloud.ui.buscard.UtilApk;
import com.baidu.mobstat.StatService;
import com.seldarel.wcloud.data.DataManager;

public class AApplication extends BaseApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		
		AppSetup.init(this);
		ImageLoader.init(this);
		Session.init(this);
		DataManager.init(this);
		
		Bridge.Start(this);
        
		//百度分析
        StatService.setAppChannel(this, UtilApk.getMetaValue(this, "UMENG_CHANNEL"), true);
	}

}
