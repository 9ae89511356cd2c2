/*
 * Initialises HttpProxy with the context, then stores the UMENG_CHANNEL meta-data value in
 * AppConfig2.metaValue.
 */
package com.seldarel.wcloud;

import android.content.Context;

import com.seldarel.wcloud.ui.buscard.HttpProxy;
import com.seldarel.wcloud.ui.buscard.UtilApk;

/** App-wide set-up run once from AApplication. */
public class AppSetup {

	public static void init(Context context) {
		HttpProxy.init(context);
		AppConfig2.metaValue = UtilApk.getMetaValue(context, "UMENG_CHANNEL");
	}
}
