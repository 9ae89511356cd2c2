// Stand-in for the Tencent X5 (TBS) class com.tencent.smtt.sdk.WebChromeClient: no X5 core is rebuilt; the
// stand-in WebView calls it from the system WebView's chrome client.
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onReceivedTitle(WebView view, String title) {
    }
}
