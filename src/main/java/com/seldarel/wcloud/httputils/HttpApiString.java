/*
 * Holds absolute URLs for the server's API calls and web pages, each built by appending a fixed
 * path to HOST.
 */
package com.seldarel.wcloud.httputils;

import com.seldarel.wcloud.ui.buscard.AppConst;

/**
 * 接口地址
 */
public class HttpApiString {
	/**
	 * HOST is whatever AppConst.server returns for the given default base, and every constant
	 * below is computed from it once, at class initialization, so a later change in that setting
	 * does not reach them.
	 */
	public static final String HOST = AppConst.server("http://v2.myapp.example");

	// 接口
	public static final String update = HOST + "/cuhui/update";
	/**
	 * API constants all sit under the /cuhui/ path and page constants under /web/, so moving
	 * either set means changing only the path part.
	 */
	public static final String registerApp = HOST + "/cuhui/registerApp";
	public static final String getLoadInfo = HOST + "/cuhui/getLoadInfo";
	public static final String homeurl = HOST + "/cuhui/homeurl";
	public static final String getUserImgAndNickName = HOST + "/cuhui/getUserImgAndNickName";
	public static final String changeUserImgAndNickName = HOST + "/cuhui/changeUserImgAndNickName";
	public static final String getphone = HOST + "/cuhui/getphone";
	public static final String getNoticeList = HOST + "/cuhui/getNoticeList";

	// 页面
	public static final String activity_index = HOST + "/web/activity_index.html";
	public static final String mine_index = HOST + "/web/mine_index.html";
	public static final String one_key_query = HOST + "/web/one_key_query.html";
	public static final String customization = HOST + "/web/customization.html";
	public static final String privacyPath = HOST + "/web/privacy.html";
	public static final String aboutPath = HOST + "/web/about.html";
}
