/*
 * Loads the address from the "url" intent extra into an in-app WebView with JavaScript enabled;
 * the back button only finishes the screen.
 */
package com.quanorio.xianyou.buyer.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanorio.xianyou.buyer.R;

/**
 * 打开网页传来的地址（extra "url"），返回时由 WebFragment 处理请求码 111
 */
public class WebPayNewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_new);
        WebView webView = findViewById(R.id.wb_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
