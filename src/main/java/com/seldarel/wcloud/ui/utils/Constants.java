/*
 * Shared constant values: string keys, request codes for the photo flow, HTTP error categories,
 * and app id and secret strings for the social sharing providers.
 */
package com.seldarel.wcloud.ui.utils;

public class Constants {

    /**
     * The value of each key is its own text, which matches the field name except for nickname,
     * whose value is "nickName".
     */
    public static final String mobile = "mobile";
    public static final String nickname = "nickName";
    public static final String avatar_url = "avatar_url";
    public static final String file="file";
    public static final String type="type";
    public static final String uid="uid";
    public static final String title="title";
    public static final String content="content";
    public static final String linkUrl="linkUrl";
    public static final String time="time";
    public static final String json="json";
    public static final String uuid="uuid";
    public static final String page="page";
    public static final String pushid="pushid";
    //拍照相关
    public static final int CROP_PICTURE = 3;
    public static final int TAKE_PICTURE = 1;
    public static final int CROP = 2;
    /**
     * This field is not final, so its value can be reassigned at runtime.
     */
    public static int REQUEST_CODE = 1005;


    public static final class HttpErrors {
        /**
         * Three distinct error categories, numbered 1 to 3.
         */
        public static final int NETWORK_ERROR = 1;
        public static final int SERVER_ERROR = 2;
        public static final int BUSINESS_ERROR = 3;
    }
    public static final String WXAPPID_STRING = "YOUR_WECHAT_APP_ID";//WeChat
    public static final String WXAPSECRET_STRING = "YOUR_WECHAT_APP_SECRET";
    public static final String WBOAPPID_STRING = "YOUR_WEIBO_APP_ID";//Weibo
    public static final String WBOAPSECRET_STRING = "YOUR_WEIBO_APP_SECRET";
    public static final String QQAPPID_STRING = "YOUR_QQ_APP_ID";//QQ
    public static final String QQAPSECRET_STRING = "YOUR_QQ_APP_SECRET";
    public static final String UMENG_DESCRIPTOR = "com.umeng.share";

}
