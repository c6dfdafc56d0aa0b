package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for X5's console message (see com.tencent.smtt.sdk.WebView).
 */
public interface ConsoleMessage {
    String message();

    String sourceId();

    int lineNumber();
}
