// Stand-in for the Tencent X5 (TBS) class com.tencent.smtt.sdk.WebViewClient: no X5 core is rebuilt; the
// stand-in WebView calls it from the system WebView's client.
package com.tencent.smtt.sdk;

public class WebViewClient {

    /** false lets the WebView load the URL itself. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
