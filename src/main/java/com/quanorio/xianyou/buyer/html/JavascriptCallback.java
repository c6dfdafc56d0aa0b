/*
 * Single-method callback that receives the string result of a script run through
 * executeJavascript.
 */
package com.quanorio.xianyou.buyer.html;

public interface JavascriptCallback {
    void onReceiveValue(String value);
}
