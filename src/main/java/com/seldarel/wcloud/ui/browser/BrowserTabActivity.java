/*
 * Hosts a tab's web page in a fragment with its own title text, back button and refresh icon
 * instead of the shared navbar. onCreate picks the start address through setType, using the type
 * restored from saved state when there is one, then appends the stored uuid and records the
 * address in urls. initViews builds the user agent from the same fields and loads that address.
 * The WebView client, the back button and onSaveInstanceState share linkUrl, urls and type.
 */
package com.seldarel.wcloud.ui.browser;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seldarel.wcloud.BaseApplication;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.cache.SharePreferenceUtil;
import com.seldarel.wcloud.httputils.HttpApiString;
import com.seldarel.wcloud.ui.navbar.BaseAppNavbarFragment;
import com.seldarel.wcloud.ui.utils.NetWorkUtils;
import com.seldarel.wcloud.ui.buscard.UtilApk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;

public class BrowserTabActivity extends BaseAppNavbarFragment implements View.OnClickListener {
    private TextView title_tv;
    private Button navbar_left_button;
    private Context sContext;
    private WebView mWebView;
    private SharePreferenceUtil sharePreferenceUtil;//用来存储和获取本地信息的
    private String title = "";
    private String net = "";
    private String installtime = "";
    private String channel = "android";
    private String softVersion = "";
    private String uuid = "";
    private String linkUrl;
    private boolean isShowClose = false;
   //type 1:橙会 2:我的
    private int type=1;
    /**
     * Every address the tab loads, in order: linkUrl first, then each link the WebView client
     * intercepts.
     */
    private ArrayList<String> urls;

    public void onCreate(Bundle savedInstanceState) {
        // The fragment is attached by the time onCreate runs, so the hosting activity serves as
        // the context for preferences and device details.
        sContext = getActivity();
        urls=new ArrayList<String>();
        sharePreferenceUtil = new SharePreferenceUtil(sContext);
        net = NetWorkUtils.isConnected(sContext);
        installtime = sharePreferenceUtil.getInstallTime();
        softVersion = UtilApk.getVersion(sContext);
        uuid = sharePreferenceUtil.getUuid();
        // the page of the tab's type; a tab the system recreates gets its type back from the saved state
        setType(savedInstanceState != null ? savedInstanceState.getInt("type", type) : type);
        // setType has just set linkUrl to a bare address, so the uuid is appended here. For
        // example, p becomes p?uuid=U and p?a=1 becomes p?a=1&uuid=U.
        if(linkUrl.indexOf("?")>0){
            linkUrl=linkUrl+"&uuid="+uuid;
        }else{
            linkUrl=linkUrl+"?uuid="+uuid;
        }
        urls.add(linkUrl);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_tab_browser;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Views come from mContent, the layout named by getLayoutResId. Taps on the back button
        // and the refresh icon both go to onClick.
        mContent.findViewById(R.id.navbar_left_button).setOnClickListener(this);
        mContent.findViewById(R.id.refersh_iv).setOnClickListener(this);
        mWebView = (WebView) mContent.findViewById(R.id.webView);
        navbar_left_button = (Button) mContent
                .findViewById(R.id.navbar_left_button);
        title_tv = (TextView) mContent
                .findViewById(R.id.title_tv);
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        String ua = webSetting.getUserAgentString();
        webSetting.setUserAgentString(ua+" cu_hui_android:[systemVersion:" + BaseApplication.systemVersion + ",softVersion:"+ softVersion + ",channel:" + channel + ",net:"+net+",system:"+ BaseApplication.system+",installtime:"+installtime+",uuid:"+uuid+"]");

        mWebView.requestFocus();
        mWebView.setBackgroundColor(getResources().getColor(R.color.transparent));
        mWebView.loadUrl(linkUrl);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
                // The back button is hidden for a link to the exact start address, uuid included,
                // and shown for any other address.
                if(url.equals(linkUrl)){
                    isShowClose=false;
                    navbar_left_button.setVisibility(View.GONE);
                }else{
                    isShowClose=true;
                    navbar_left_button.setVisibility(View.VISIBLE);
                }
                // The address is recorded before it is loaded in this same WebView. Returning true
                // keeps navigation inside the tab.
                urls.add(url);
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(com.tencent.smtt.sdk.WebView view, String title) {
                // Titles containing uuid are skipped, so an address carrying the appended
                // parameter never replaces the heading.
                if(title.indexOf("uuid")<0){
                    title_tv.setText(title);
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navbar_left_button:
                // With history, the button steps back one page. Once none is left, it only hides
                // itself and closes nothing.
                if(mWebView.canGoBack()){
                    mWebView.goBack();
                }else{
                    navbar_left_button.setVisibility(View.GONE);

                }
                break;
            case R.id.refersh_iv:
                mWebView.reload();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The type is stored under the key that onCreate reads back, so a recreated tab reopens
        // the same page.
        outState.putInt("type", type);
    }

    public int getType() {
        return type;
    }

    /**
     * Type 1 selects activity_index, and any other value, such as 2 or 0, selects mine_index. Only
     * the bare address is set here; the uuid is added in onCreate.
     */
    public void setType(int type) {
        this.type = type;
        if(type==1){
            linkUrl = HttpApiString.activity_index;
        }else{
            linkUrl = HttpApiString.mine_index;
        }

    }
}
