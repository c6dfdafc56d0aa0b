/*
 * Tencent X5 WebView client wiring the same JavaScript bridge as the Android WebView client, with
 * a ClientPresenter built in the constructor that receives the bridge asset after each page load,
 * URL checks and handler calls. Its executeJavascript differs on KitKat and newer: the
 * evaluateJavascript result is unquoted here and given straight to the caller's callback, not
 * routed through the presenter. Older versions use loadUrl, tagging a script whose result is
 * wanted with an increasing id registered with the presenter.
 */
package com.quanorio.xianyou.buyer.html;

import android.annotation.SuppressLint;
import android.os.Build;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class WVJBWebViewX5Client extends WebViewClient implements ClientAction {

    protected WebView webView;
    // Counter for the pre-KitKat path; it is incremented before use, so the first registered id is
    // "1".
    private long uniqueId = 0;

    private ClientPresenter clientPresenter;

    public WVJBWebViewX5Client(WebView webView, WVJBHandler handler) {
        super();
        this.webView = webView;
        clientPresenter = new ClientPresenter(this, webView, handler);
    }

    /**
     * 控制台输出引导加载信息：
     */
    public void enableLogging() {
        clientPresenter.enableLogging();
    }

    @Override
    public void executeJavascript(final String script, final JavascriptCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // 去除首尾引号及转义字符
                    if (callback != null) {
                        // With no callback the result is dropped. A value wrapped in double quotes
                        // loses those quotes and then every backslash: the characters "a\"b"
                        // become a\"b and then a"b. Null or unquoted values pass through
                        // unchanged.
                        if (value != null && value.startsWith("\"") && value.endsWith("\"")) {
                            value = value.substring(1, value.length() - 1).replaceAll("\\\\", "");
                        }
                        callback.onReceiveValue(value);
                    }
                }
            });
            return;
        }

        if (callback != null) {
            uniqueId++;
            clientPresenter.addCallback(uniqueId + "", callback);
            // The id here matches the key stored just above, so the presenter can find this
            // callback under that string.
            webView.loadUrl("javascript:window.WVJBInterface.onResultForScript(" + uniqueId + "," + script + ")");
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            // Reads the asset through the stored webView, not the view argument; an IOException is
            // only printed and the default handling still runs.
            clientPresenter.onPageFinished(webView.getContext().getAssets().open("WebViewJavascriptBridge.js.txt"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A URL the presenter claims returns true and skips the default loading.
        if (clientPresenter.shouldOverrideUrlLoading(url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void callPhone(String phone) {

    }

    @Override
    public void callHandler(String handlerName, String data) {
        clientPresenter.callHandler(handlerName, data);
    }

}
