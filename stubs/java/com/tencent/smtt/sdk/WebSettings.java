package com.tencent.smtt.sdk;

/**
 * Stand-in for X5's WebSettings (see WebView): keeps the values it is given.
 */
public class WebSettings {
    private String userAgent = "Mozilla/5.0 (Linux; Android) X5";

    public String getUserAgentString() {
        return userAgent;
    }

    public void setUserAgentString(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setJavaScriptEnabled(boolean enabled) {
    }

    public void setUseWideViewPort(boolean use) {
    }

    public void setLoadWithOverviewMode(boolean overview) {
    }

    public void setDisplayZoomControls(boolean enabled) {
    }
}
