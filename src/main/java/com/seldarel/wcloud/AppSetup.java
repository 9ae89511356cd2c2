package com.seldarel.wcloud;

import android.content.Context;

import com.seldarel.wcloud.ui.buscard.HttpProxy;

/** App-wide set-up run once from AApplication. */
public class AppSetup {

	public static void init(Context context) {
		HttpProxy.init(context);
	}
}
