/*
 * Screen whose onCreate only sets the activity_main layout; that layout's WebView is declared as a
 * field with a binding annotation.
 */
package com.quanorio.xianyou.buyer.activity;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;

import com.quanorio.xianyou.buyer.R;

public class MainActivity extends BaseNativeActivity {


    @BindView(R.id.webview)
    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
