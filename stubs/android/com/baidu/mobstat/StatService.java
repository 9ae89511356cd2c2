// Stand-in for the Baidu Mobile Statistics class com.baidu.mobstat.StatService: no statistics are collected or sent.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void setAppChannel(Context context, String channel, boolean saveChannelWithCode) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
