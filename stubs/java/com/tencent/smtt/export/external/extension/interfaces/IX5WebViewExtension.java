package com.tencent.smtt.export.external.extension.interfaces;

/**
 * Stand-in for X5's WebView extension (see com.tencent.smtt.sdk.WebView): without an X5 core
 * there is none.
 */
public interface IX5WebViewExtension {
    void setScrollBarFadingEnabled(boolean enabled);
}
