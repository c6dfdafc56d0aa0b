package com.tencent.smtt.sdk;

/**
 * Stand-in for X5's ValueCallback (see WebView).
 */
public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
