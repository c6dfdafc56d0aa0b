/*
 * Web client actions: place a phone call, call a named bridge handler, run JavaScript with a
 * result callback.
 */
package com.quanorio.xianyou.buyer.html;

public interface ClientAction {

    void callPhone(String phone);
    void callHandler(String handlerName, String data);
    void executeJavascript(String script, JavascriptCallback callback);

}
