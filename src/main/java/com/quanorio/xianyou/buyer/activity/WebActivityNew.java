/*
 * Shows a web page described by a JSON string passed in the intent's "data" extra. onCreate parses
 * that string into config, puts config's "title" in the title bar and then loads the page. If
 * config has a non-empty "NOTIFYURL", it does not load "url" directly: it builds a self-submitting
 * HTML form that POSTs NOTIFYURL, orig, returnurl and sign to "url", writes it to bindCard.html in
 * the files directory and loads that file. Reaching a "mobile-pay-buyer-view/payconfirm" URL ends
 * the activity with RESULT_OK and that URL. The back button ends it with RESULT_CANCELED.
 */
package com.quanorio.xianyou.buyer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.html.WVJBHandler;
import com.quanorio.xianyou.buyer.html.WVJBWebViewClient;
import com.quanorio.xianyou.buyer.util.AppUtil;
import com.quanorio.xianyou.buyer.util.LogUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivityNew extends BaseActivity {
    /**
     * ButterKnife.bind in onCreate fills both views, so they are null until that call has run.
     */
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.wb_webview)
    WebView wbWebview;

    private static final String TAG = "WebActivityNew";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_new);
        // Binding has to come before initTitleBar and initWebView, because both of them write to
        // tvTitle or wbWebview.
        ButterKnife.bind(this);
        Log.e("网址", "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
        Log.e("网址", "：config:   "+"："+"config:   "+"："+"config:   "+"："+"config:   "+"："+"config:   ");
        Log.e("网址", "----------------------------------------------------------");

        // initData sets config from the intent, and both init calls after it read config, so this
        // order must stay.
        initData();
        initTitleBar();
        initWebView();
    }

    private void initWebView() {
        Log.e("网址", "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
        Log.e("网址", "："+"config:   "+config.optString("url"));
        Log.e("网址", "----------------------------------------------------------");

        // optString returns an empty string for a missing key, so a config without "NOTIFYURL"
        // takes the plain loadUrl branch below.
        String url = config.optString("url");
        String noticeUrl = config.optString("NOTIFYURL");
        String orig = config.optString("orig");
        String returnurl = config.optString("returnurl");
        String sign = config.optString("sign");

        wbWebview.setHorizontalScrollBarEnabled(false);
        wbWebview.setVerticalScrollBarEnabled(false);

        // Passes null as the WVJBHandler, so this activity registers no bridge request handler of
        // its own.
        MyWebViewClient myWebViewClient = new MyWebViewClient(wbWebview,null);
        wbWebview.setWebViewClient(myWebViewClient);
        myWebViewClient.enableLogging();

        wbWebview.setWebChromeClient(new MyWebChromeClient());

        if (noticeUrl.isEmpty()) {
            wbWebview.loadUrl(url);
        } else {
            tvTitle.setText("绑定银行卡");
            Map<String, String> params = new HashMap<String, String>();
            params.put("NOTIFYURL", noticeUrl);
            params.put("orig", orig);
            params.put("returnurl", returnurl);
            params.put("sign", sign);
            String html = webview_ClientPost(url, params.entrySet());
            // The page is loaded from inside writeCallback rather than right after this call, so
            // loading waits for AppUtil.writeTxtToFile to report back. The write and the load use
            // the same getFilesDir() path plus "/bindCard.html".
            AppUtil.writeTxtToFile(html, getFilesDir().getAbsolutePath(), "/bindCard.html", new MyFileCalback() {
                @Override
                public void writeCallback() {
                    wbWebview.loadUrl("file:///" + getFilesDir().getAbsolutePath() + "/bindCard.html");
                }
            });
        }
    }

    /**
     * Callback handed to AppUtil.writeTxtToFile. Its writeCallback is where initWebView loads the
     * written form page.
     */
    public interface MyFileCalback {
        void writeCallback();
    }

    /**
     * Each missing piece (intent, extras or "data") logs a warning and returns with config
     * untouched. Invalid JSON is logged the same way, so config is only replaced when parsing
     * succeeds.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            LogUtil.logByW(TAG, "initView(), intent is null");
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            LogUtil.logByW(TAG, "initView(), bundle is null");
            return;
        }
        String data = bundle.getString("data");
        if (AppUtil.isEmpty(data)) {
            LogUtil.logByW(TAG, "initView(), data is empty");
            return;
        }
        try {
            if (!TextUtils.isEmpty(data)) {
                config = new JSONObject(data);
            }
        } catch (JSONException e) {
            LogUtil.logByW(TAG, "init view", e);
        }
    }

    private void initTitleBar() {
        String title = config.optString("title");
        tvTitle.setText(title);
    }

    /**
     * WebView client that shows the loading dialog while a page loads, turns the payconfirm URL
     * into an activity result, and cancels on certificate errors.
     */
    class MyWebViewClient extends WVJBWebViewClient {

        public MyWebViewClient(WebView webView, WVJBHandler handler) {
            super(webView, handler);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Closes the dialog that onPageStarted opened, so every page start is paired with a
            // dismiss once the page finishes.
            dismissLoadingDialog();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // A substring match on the confirm page hands the full URL back to the caller as
            // "data" and returns true, so the WebView never loads that page.
            if (url.contains("mobile-pay-buyer-view/payconfirm")){
                Intent intent = new Intent();
                intent.putExtra("data", url);
                setResult(RESULT_OK, intent);
                finish();
                return true;
            }else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoadingDialogs("加载中...");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时终止加载
            handler.cancel();
        }
    }

    //进行交互时候的一些提示
    class MyWebChromeClient extends WebChromeClient {
        /**
         * Returning true marks the console message as handled after it is written to the debug
         * log.
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            LogUtil.logByD("log from js " + cm.message() + " -- From line "
                    + cm.lineNumber() + " of "
                    + cm.sourceId());
            return true;
        }
    }

    /**
     * Wired to iv_back through the generated view binding. It reports RESULT_CANCELED with a fixed
     * message in "data" instead of navigating back in the WebView.
     */
    @OnClick(R.id.iv_back)
    void back() {
        Intent intent = new Intent();
        intent.putExtra("data", "取消绑卡操作");
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    public String webview_ClientPost(String url, Collection<Map.Entry<String, String>> postData) {
        StringBuilder sb = new StringBuilder();
        // 拼写出HTML页面内容
        sb.append("<html><head></head>");
        // The body's onload submits form1, so the page posts the hidden fields as soon as the
        // WebView loads it.
        sb.append("<body onload='form1.submit()'>");
        // 生成form表单，设置目的网址和提交方法（转义以免破坏页面结构）
        sb.append(String.format("<form id='form1' action='%s' method='%s'>", TextUtils.htmlEncode(String.valueOf(url)), "post"));
        for (Map.Entry item : postData) {
            // 每个参数生成一个隐藏输入项
            sb.append(String.format("<input name='%s' type='hidden' value='%s' />",
                    TextUtils.htmlEncode(String.valueOf(item.getKey())),
                    TextUtils.htmlEncode(String.valueOf(item.getValue()))));
        }
        sb.append("</form></body></html>");
        return sb.toString();
    }
}
