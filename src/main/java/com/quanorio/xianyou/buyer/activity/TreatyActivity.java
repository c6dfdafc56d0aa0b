/*
 * Displays the registration agreement in a WebView. onCreate binds the views and asks
 * TreatyPresenter for the document. The presenter reports back through the ITreatyView methods: a
 * result URL is loaded and shown, while an error swaps in the retry layout, whose button asks
 * again.
 */
package com.quanorio.xianyou.buyer.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.activity.treaty.presenter.TreatyPresenter;
import com.quanorio.xianyou.buyer.activity.treaty.view.ITreatyView;

public class TreatyActivity extends BaseNativeActivity implements ITreatyView {

    @BindView(R.id.tv_title)
    TextView mTitle;

    @BindView(R.id.web_webview)
    WebView mWebView;

    @BindView(R.id.layout_no_net_retry)
    LinearLayout layout_no_net_retry;

    TreatyPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treaty);
        ButterKnife.bind(this);
        mTitle.setText("注册协议");
        presenter = new TreatyPresenter(this);
        // Comes after ButterKnife.bind because the view methods the presenter calls use the bound
        // fields.
        presenter.getDocument();
    }

    @OnClick(R.id.iv_back) void back() {
        finish();
    }

    @OnClick(R.id.btn_retry) void clickRetry() {
        presenter.getDocument();
    }

    @Override
    public void onResults(String result) {
        // Each of onResults and showErrorTip makes one of the retry layout and the WebView visible
        // and hides the other.
        layout_no_net_retry.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.loadUrl(result);
    }

    @Override
    public void showErrorTip() {
        layout_no_net_retry.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        showLoadingDialogs(null);
    }

    @Override
    public void dismissLoading() {
        dismissLoadingDialog();
    }
}
