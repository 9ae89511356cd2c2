package com.cc.android.util;

import android.content.Context;

import com.seldarel.wcloud.ui.utils.NetWorkUtils;

/**
 * 网络类型名称（WIFI、2g、3g、4g…），由 NetWorkUtils 提供
 */
public final class NetworkUtils {

	public static String getNetworkTypeName(Context context) {
		return NetWorkUtils.isConnected(context);
	}
}
