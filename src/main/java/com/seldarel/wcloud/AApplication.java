package com.seldarel.wcloud;

import android.app.Application;

import cn.raltenex.cpslite.Bridge;

import com.cc.android.image.ImageLoader;
import com.cc.android.util.MetaDataReader;
import com.baidu.mobstat.StatService;
import com.seldarel.wcloud.data.DataManager;

public class AApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Singletons are set up once per process here, before any activity or fragment can reach
		// them.
		AppSetup.init(this);
		ImageLoader.init(this);
		AccountSession.init(this);
		DataManager.init(this);
		
		Bridge.Start(this);
        
		//百度分析
        StatService.setAppChannel(this, MetaDataReader.getMetaData(this, "UMENG_CHANNEL"), true);
	}

}
