package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for X5's SSL error handler (see com.tencent.smtt.sdk.WebView).
 */
public interface SslErrorHandler {
    void proceed();

    void cancel();
}
