/*
 * Android WebView client that wires a JavaScript bridge into a WebView by delegating to a
 * ClientPresenter built in the constructor. After each page finishes it passes the bundled bridge
 * script asset to the presenter, lets the presenter claim URLs before default loading, and
 * forwards handler calls to it. executeJavascript uses evaluateJavascript on KitKat and newer, and
 * on older versions falls back to loadUrl, tagging a script whose result is wanted with an
 * increasing id.
 */
package com.quanorio.xianyou.buyer.html;

import android.annotation.SuppressLint;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class WVJBWebViewClient extends WebViewClient implements ClientAction {

    protected WebView webView;
    // Counter for the pre-KitKat script path; it is incremented before use, so the first id is 1.
    private long uniqueId = 0;

    private ClientPresenter clientPresenter;

    public WVJBWebViewClient(WebView webView, WVJBHandler handler) {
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
                    // The raw result goes to the presenter together with the caller's callback
                    // instead of being delivered here.
                    clientPresenter.onReceiveValue(value, callback);
                }
            });
            return;
        }

        if (callback != null) {
            uniqueId++;
            clientPresenter.addCallback(uniqueId + "", callback);
            // The id in this call matches the key stored just above, e.g. id 3 is stored as "3";
            // the script text is placed as the second argument, so it must be a JavaScript
            // expression.
            webView.loadUrl("javascript:window.WVJBInterface.onResultForScript(" + uniqueId + "," + script + ")");
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            // The asset is opened on every page finish; an IOException is only printed, and the
            // default handling below still runs.
            clientPresenter.onPageFinished(webView.getContext().getAssets().open("WebViewJavascriptBridge.js.txt"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // URLs the presenter claims are consumed here and never reach the default loading.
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
