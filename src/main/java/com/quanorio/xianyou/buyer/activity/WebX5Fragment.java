/*
 * Hosts a Tencent X5 WebView in a fragment that loads a page URL taken from a JSON config, passes
 * bridge messages from the page to a WebPresenter, and manages pull-to-refresh, a loading dialog
 * and file-chooser uploads. newInstance stores the config as a string argument. onCreate parses it
 * into mUrl, creates the presenter and registers its receiver. onCreateView then runs init, which
 * configures and loads the WebView, followed by initRefreshLayout. The web and chrome clients
 * share mUrl, shouldShowLoadingDialog, the refresh layout and the pending upload callbacks with
 * onActivityResult. onDestroy unregisters the receiver registered in onCreate.
 */
package com.quanorio.xianyou.buyer.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hnc.umsensorsanalytics.UMAnalytics;
import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.activity.web.presenter.WebPresenter;
import com.quanorio.xianyou.buyer.activity.web.view.IWebFragmentView;
import com.quanorio.xianyou.buyer.html.WVJBHandler;
import com.quanorio.xianyou.buyer.html.WVJBResponseCallback;
import com.quanorio.xianyou.buyer.html.WVJBWebViewX5Client;
import com.quanorio.xianyou.buyer.util.AppUtil;
import com.quanorio.xianyou.buyer.util.ImageUtil;
import com.quanorio.xianyou.buyer.util.LogUtil;
import com.quanorio.xianyou.buyer.view.ScrollX5Webview;
import com.quanorio.xianyou.buyer.view.VertialSwipeRefreshLayout;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class WebX5Fragment extends Fragment implements IWebFragmentView {
    private static final String KEY_CONFIG = "key_config";

    public WebView webView = null;

    public String getB2bUserAgent() {
        // Appends the app version to the engine's default agent. For example, a version name of
        // "2.0" adds " [B2B_APP/2.0]". settings must already hold the WebView's settings, which
        // init assigns just before calling this.
        String userAgent = settings.getUserAgentString() + String.format(" [B2B_APP/%s]", AppUtil.getVersionName(getContext()));
        LogUtil.logByD("UserAgent:  " + userAgent);
        return userAgent;
    }

    private WebSettings settings;

    /**
     * Bridge client: each message from the page is turned into a string with toString and handed
     * to the presenter, together with the callback used to answer the page.
     */
    class MyWebViewClient extends WVJBWebViewX5Client {
        public MyWebViewClient(WebView webView) {
            super(webView, new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    String response = data.toString();
                    mWebPresenter.handle(response, callback);
                }
            });
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // When the load came from a pull-to-refresh, no dialog was shown, so this stops the
            // spinner and re-arms the flag so the next ordinary navigation shows the dialog again.
            if(shouldShowLoadingDialog) {
                mWebActivity.dismissLoadingDialog();
            } else {
                refreshLayout.setRefreshing(false);
                shouldShowLoadingDialog = true;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.logByD(url);
            // Records the URL being navigated to; the scroll callback in init reads mUrl to decide
            // whether refresh may be toggled.
            mUrl = url;
            if (!url.contains("WVJB_QUEUE_MESSAGE")) {
                if (url.contains("mobile-website-view/sort") || url.contains("mobile-website-view/purchase")
                        || url.contains("mobile-website-view/home") || url.contains("mobile-user-buyer-view/accountmanage/memberinfo")
                        || url.contains("mobile-order-buyer-view/sharelist")
                        || url.contains("mobile-terminal-service-buyer-view/open-terminal-service") || url.contains("mobile-invoice-buyer-view/invoice")) {
                    // 这些页面不允许下拉刷新
                    refreshLayout.setEnabled(false);
                } else {
                    // 普通网页
                    refreshLayout.setEnabled(true);
                }
            } else {
                // Bridge queue URLs are not real pages, so refresh is disabled while they are
                // handled.
                refreshLayout.setEnabled(false);
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            // Skipped during a pull-to-refresh reload, which clears the flag before reloading.
            if(shouldShowLoadingDialog) {
                mWebActivity.showLoadingDialogs("加载中...");
            }
        }


        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any SSL error aborts the load instead of proceeding.
            sslErrorHandler.cancel();
        }

        @Override
        public void callPhone(String phoneNumber) {
            mWebPresenter.callPhone(phoneNumber);
        }
    }

    MyWebViewClient webViewClient = null;

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            LogUtil.logByD("log from js " + consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of "
                    + consoleMessage.sourceId());
            return true;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Keeps the multi-URI callback and asks the presenter to start picking; returning true
            // means the answer arrives later in onActivityResult.
            mUploadCallbackAboveL = filePathCallback;
            imageUri = mWebPresenter.take();
            return true;
        }

        /**
         * Each openFileChooser overload stores the single-URI callback in the same way and takes
         * the presenter's Uri.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            imageUri = mWebPresenter.take();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            imageUri = mWebPresenter.take();
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            imageUri = mWebPresenter.take();
        }
    }

    /**
     * Pending single-URI upload callback, answered and cleared in onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending multi-URI upload callback, answered and cleared in onActivityResultAboveL.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Uri returned by the presenter's take(), used as the upload result when the returned intent
     * carries no data.
     */
    private Uri imageUri;

    private View view;
    private JSONObject mConfigJSON;
    private String mUrl;
    private WebPresenter mWebPresenter;
    WebActivity mWebActivity;
    private VertialSwipeRefreshLayout refreshLayout;

    /**
     * True for normal loads, which show a loading dialog. False only between a refresh-triggered
     * reload and its onPageFinished.
     */
    private boolean shouldShowLoadingDialog = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (null != bundle) {
            try {
                // The config must be a JSON string whose "url" field names the first page. On a
                // parse failure an empty object is used and mUrl stays unset.
                mConfigJSON = new JSONObject(bundle.getString(KEY_CONFIG));
                mUrl = mConfigJSON.optString("url");
            } catch (JSONException e) {
                LogUtil.logByE("config should be JSON String" + e.toString());
                mConfigJSON = new JSONObject();
            }
        }

        // The host activity must be a WebActivity, or this cast throws.
        mWebActivity = (WebActivity) getActivity();
        mWebPresenter = new WebPresenter(this);
        mWebPresenter.registerReciver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getContext(), R.layout.fragment_x5_web, null);
        // init wires callbacks that read refreshLayout, which initRefreshLayout assigns right
        // after it.
        init();
        initRefreshLayout();
        return view;
    }

    /**
     * The config is carried as a string under KEY_CONFIG so it survives fragment recreation;
     * onCreate parses it back.
     */
    public static WebX5Fragment newInstance(JSONObject config) {
        WebX5Fragment f = new WebX5Fragment();
        Bundle args = new Bundle();
        args.putString(KEY_CONFIG, config.toString());
        f.setArguments(args);
        return f;
    }

    private void init() {
        webView = view.findViewById(R.id.web_webview);
        settings = webView.getSettings();
        webView.getX5WebViewExtension().setScrollBarFadingEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true); // 关键点-wap自适应页面，很多wap页面都不会做自适应，设置该值，它会自动缩放
        settings.setLoadWithOverviewMode(false);
        settings.setDisplayZoomControls(false);

        settings.setUserAgentString(getB2bUserAgent());

        webView.setWebChromeClient(new MyWebChromeClient());

        // Reports an analytics point carrying the final user agent, including the version suffix.
        UMAnalytics.getInstance().sendPoint("appLoaded", settings.getUserAgentString());


        webViewClient = new MyWebViewClient(webView);
        webViewClient.enableLogging();
        webView.setWebViewClient(webViewClient);

        ((ScrollX5Webview) webView).setMyOnScrollChangedCallback(new ScrollX5Webview.OnScrollChangedCallback() {
            @Override
            public void onScroll(int dx, int dy) {
                // Uses the last URL recorded by shouldOverrideUrlLoading. A null URL or a bridge
                // URL leaves the refresh state as it is.
                if (mUrl != null && !mUrl.contains("WVJB_QUEUE_MESSAGE")) {
                    if (mUrl.contains("mobile-website-view/sort") // 分类界面
                            || mUrl.contains("mobile-website-view/purchase") // 购物车界面
                            || mUrl.contains("mobile-website-view/home") // 首页
                            || mUrl.contains("mobile-user-buyer-view/accountmanage/memberinfo") // 个人界面
                            || mUrl.contains("mobile-order-buyer-view/sharelist") // 邀请码分享界面
                            || mUrl.contains("mobile-terminal-service-buyer-view/open-terminal-service") // 开通服务界面，无刷新
                            || mUrl.contains("mobile-invoice-buyer-view/invoice")) { // 发票界面，无刷新
                        // For these pages shouldOverrideUrlLoading has already disabled refresh,
                        // and scrolling must not re-enable it.
                        return;
                    }
                } else { // 屏蔽这个特殊链接
                    return;
                }

                // A scroll callback with dy of 0 enables pull-to-refresh. Any other value, for
                // example 12, disables it so the swipe gesture does not compete with the page's
                // own scrolling.
                if (dy == 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });

        // Loads the URL from the config; a later onNewIntent may replace it.
        webView.loadUrl(mUrl);
    }

    private void initRefreshLayout() {
        refreshLayout = view.findViewById(R.id.pull_refresh);
        refreshLayout.setColorSchemeResources(R.color.blue, R.color.red, R.color.green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads only while the spinner shows. Clearing the flag first makes
                // onPageStarted skip the dialog and onPageFinished stop the spinner.
                if(refreshLayout.isRefreshing()) {
                    shouldShowLoadingDialog = false;
                    webView.reload();
                }
            }
        });
    }



    public void onNewIntent(Intent intent) {
        // mUrl is overwritten even when the extra is absent. The page is reloaded only for a
        // non-empty URL once the view exists.
        mUrl = intent.getStringExtra("targetUrl");
        if (!TextUtils.isEmpty(mUrl) && webView != null) {
            webView.loadUrl(mUrl);
        }
    }

    public void refresh() {
        // Needs onCreateView to have run, since webView is null until init.
        webView.reload();
    }

    @Override
    public void onShowSuccToast(String succMsg) {
        AppUtil.showToastMsg(getActivity(), succMsg, "succ");
    }

    @Override
    public void onShowErrorToast(String errorMsg) {
        AppUtil.showToastMsg(getActivity(), errorMsg, "atti");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1035 is the upload result. It is ignored when no chooser callback is
        // pending.
        if (requestCode == 1035) {
            if (mUploadMessage == null && mUploadCallbackAboveL == null) {
                return;
            }
            // A cancelled result, or one that returned no intent, gives a null Uri.
            Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {
                if (result != null) {
                    // A returned content Uri is turned into a file path and handed to the page as
                    // a file Uri. Otherwise, on success, the presenter's imageUri is used.
                    String path = ImageUtil.getImageAbsolutePath(getContext(), result);
                    Uri uri = Uri.fromFile(new File(path));
                    mUploadMessage.onReceiveValue(uri);
                } else {
                    mUploadMessage.onReceiveValue(resultCode == Activity.RESULT_OK ? imageUri : null);
                }
                mUploadMessage = null;
            }
        }

        // Every result, including 1035, is also offered to the presenter. The superclass sees it
        // only when the presenter returns false.
        if (mWebPresenter != null && mWebPresenter.onActivityResult(requestCode, resultCode, data)) {

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @TargetApi(1)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Multi-URI path. Traces: OK with no intent gives {imageUri}; OK with ClipData of 3 items
        // gives 3 URIs, unless the intent also has a data string, which replaces them with that
        // single Uri; OK with neither falls back to {imageUri}. A non-OK result gives null.
        if (requestCode != 1035 || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) {
                results = new Uri[]{imageUri};
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        if (results != null) {
            mUploadCallbackAboveL.onReceiveValue(results);
            // The callback is cleared after answering so that a later chooser starts fresh.
            mUploadCallbackAboveL = null;
        } else {
            results = resultCode == Activity.RESULT_OK ? new Uri[]{imageUri} : null;
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        }
        return;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back navigates the page history when possible. Returning false lets the host handle the
        // key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        mWebPresenter.unregisterReciver();
    }

    /**
     * call back to html
     */
    public void callHandler(String action, String data) {
        // Sends an action and its data to the page through the bridge client created in init.
        webViewClient.callHandler(action, data);
    }


    @Override
    public Fragment getFragment() {
        // Lets the presenter reach this fragment through the IWebFragmentView interface.
        return this;
    }
}
