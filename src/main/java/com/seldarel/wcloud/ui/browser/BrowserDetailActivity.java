/*
 * Shows one web page, given by the linkUrl and title extras, in a WebView under the app's
 * navigation bar. onCreate reads the extras, tags the address with the stored uuid and collects
 * device details before calling the base class. initViews then reuses those fields to build the
 * user agent, wire the refresh, back and close items and load the page. The WebView client and the
 * back item share isShowClose and the WebView history to decide whether back steps through pages
 * or closes the screen.
 */
package com.seldarel.wcloud.ui.browser;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.seldarel.wcloud.BaseApplication;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.cache.SharePreferenceUtil;
import com.seldarel.wcloud.ui.navbar.AppNavbarView;
import com.seldarel.wcloud.ui.navbar.BaseAppNavbarActivity;
import com.seldarel.wcloud.ui.utils.NetWorkUtils;
import com.seldarel.wcloud.ui.buscard.UtilApk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class BrowserDetailActivity extends BaseAppNavbarActivity {

    private String title = "";
    private Context sContext;
    private WebView mWebView;
    private SharePreferenceUtil sharePreferenceUtil;//用来存储和获取本地信息的
    private String net = "";
    private String installtime = "";
    private String channel = "android";
    private String softVersion = "";
    private String uuid = "";
    private String linkUrl;
    /**
     * Set by the WebView client once it intercepts any address other than linkUrl. The navbar back
     * item steps back through history only while it is true.
     */
    private boolean isShowClose = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sContext = this;
        sharePreferenceUtil = new SharePreferenceUtil(sContext);
        // Any failure reading the extras, such as an intent with no extras, is swallowed, and
        // title keeps its empty default.
        try{
            Bundle url = getIntent().getExtras();
            linkUrl=url.getString("linkUrl");
            title=url.getString("title");
        }catch (Exception e){

        }

        // All of these are read before super.onCreate. initViews reuses them for the user agent
        // and the start address.
        net = NetWorkUtils.isConnected(sContext);
        installtime = sharePreferenceUtil.getInstallTime();
        softVersion = UtilApk.getVersion(sContext);
        uuid = sharePreferenceUtil.getUuid();
        // The uuid joins an existing query with & and otherwise opens one with ?. For example,
        // p?a=1 becomes p?a=1&uuid=U, while p becomes p?uuid=U.
        if(linkUrl.indexOf("?")>0){
            linkUrl=linkUrl+"&uuid="+uuid;
        }else{
            linkUrl=linkUrl+"?uuid="+uuid;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_browser;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        mNavBar.setTitle(title);
        mNavBar.setRightDrawable(R.drawable.icon_refersh);
        mNavBar.setRightItemClickListerner(new AppNavbarView.NavbarClickListener() {
            @Override
            public void clickItem(View view) {
                mWebView.reload();
            }
        });
        mNavBar.setLeftbakcItemClickListerner(new AppNavbarView.NavbarClickListener() {
            @Override
            public void clickItem(View view) {
                // Back walks the page history only after the user has left the start page.
                // Otherwise, or when no history remains, the screen is finished.
                if(isShowClose && mWebView.canGoBack()){
                    mWebView.goBack();
                }else{
                    finish();
                }
            }
        }) ;
        mNavBar.setLeftColstItemClickListerner(new AppNavbarView.NavbarClickListener() {
            @Override
            public void clickItem(View view) {
                finish();
            }
        });

        mWebView = (WebView) mContent.findViewById(R.id.webView);
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        String ua = webSetting.getUserAgentString();
        // The stock user agent is kept, and a bracketed list of key:value pairs is appended so
        // served pages can read the app version, channel, network state, system, install time and
        // uuid.
        webSetting.setUserAgentString(ua+" cu_hui_android:[systemVersion:" + BaseApplication.systemVersion + ",softVersion:"+ softVersion + ",channel:" + channel + ",net:"+net+",system:"+ BaseApplication.system+",installtime:"+installtime+",uuid:"+uuid+"]");

        mWebView.requestFocus();
        mWebView.setBackgroundColor(getResources().getColor(R.color.transparent));
        mWebView.loadUrl(linkUrl);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
                // linkUrl already carries the uuid, so only a link to exactly that address counts
                // as the start page and hides the close item. Any other address shows it.
                if(url.equals(linkUrl)){
                    isShowClose=false;
                    mNavBar.setHiddenLeftClose();
                }else{
                    isShowClose=true;
                    mNavBar.setShowLeftClose();
                }
                // Loading the address in this same WebView and returning true keeps every link
                // inside the screen.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(com.tencent.smtt.sdk.WebView view, String title) {
                // Titles containing the text uuid are skipped, so an address carrying the appended
                // parameter never becomes the heading.
                if(title.indexOf("uuid")<0){
                    mNavBar.setTitle(title);
                }
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(mWebView.canGoBack()){
                mWebView.goBack();
            }else{
                ret = super.onKeyDown(keyCode, event);
            }
        }else{
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

}
