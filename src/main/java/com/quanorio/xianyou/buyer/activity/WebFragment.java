/*
 * Fragment inside WebActivity that shows a WebView for the "url" in a JSON config passed as an
 * argument. It sends the page's JavaScript bridge requests to WebPresenter. Its WebViewClient
 * sorts each navigation: login pages open the login screen, Alipay and WeChat pay URLs go to
 * outside apps, and listed pages switch pull-to-refresh off. Page loads show the activity's
 * loading dialog, except reloads started by pull-to-refresh. File-chooser requests from the page
 * are answered in onActivityResult under request code 1035, which rejects images over 5 MB.
 */
package com.quanorio.xianyou.buyer.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.hnc.umsensorsanalytics.UMAnalytics;
import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.activity.web.presenter.WebPresenter;
import com.quanorio.xianyou.buyer.activity.web.view.IWebFragmentView;
import com.quanorio.xianyou.buyer.html.WVJBHandler;
import com.quanorio.xianyou.buyer.html.WVJBResponseCallback;
import com.quanorio.xianyou.buyer.html.WVJBWebViewClient;
import com.quanorio.xianyou.buyer.util.ActivityUtil;
import com.quanorio.xianyou.buyer.util.AppUtil;
import com.quanorio.xianyou.buyer.util.FileUtils;
import com.quanorio.xianyou.buyer.util.ImageUtil;
import com.quanorio.xianyou.buyer.util.LogUtil;
import com.quanorio.xianyou.buyer.util.UserSP;
import com.quanorio.xianyou.buyer.view.VertialSwipeRefreshLayout;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class WebFragment extends Fragment implements IWebFragmentView {
    /** config字段: url 跳转的网址 */
    private static final String KEY_CONFIG = "key_config";
    /**
     * Set in onCreate by casting getActivity(). The page-load callbacks use it to show and dismiss
     * the loading dialog.
     */
    WebActivity mWebActivity;
    private WebView webView = null;
    private WebSettings settings;
    private View view;
    private JSONObject mConfigJSON;

    private String mUrl;//请求链接
    private String mUrlMoney;
    private String mUrlALiOne;
    private String mUrlALiTwo;
    /**
     * Single-Uri callback from the openFileChooser overloads. It is answered and cleared in
     * onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Uri-array callback from onShowFileChooser. onActivityResultAboveL answers it and sets it
     * back to null.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Uri returned by mWebPresenter.take() when the chooser opened. It is the fallback result when
     * the returned intent carries no data.
     */
    private Uri imageUri;
    private VertialSwipeRefreshLayout refreshLayout;

    private WebPresenter mWebPresenter;

    MyWebViewClient webViewClient = null;

    /**
     * Cleared by pull-to-refresh so onPageStarted skips the dialog. onPageFinished stops the
     * spinner and sets it back to true.
     */
    private boolean shouldShowLoadingDialog = true;


    private int mMoney = 0;
    private boolean mbMoney = false;
    ///////////////支付宝支付//////////////////////////////////
    private int mAliOne = 0;
    private boolean mbALiOne = false;
    private int mAliTwo = 0;
    /**
     * Set when an Alipay URL is launched. A second Alipay URL while it is still true makes the
     * WebView go back instead. Every other branch of shouldOverrideUrlLoading clears it.
     */
    private boolean mbALiTwo = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        // Without arguments mConfigJSON and mUrl stay null. Invalid JSON falls back to an empty
        // object, and mUrl is left unset in that case.
        if (data != null) {
            try {
                mConfigJSON = new JSONObject(data.getString(KEY_CONFIG));
                mUrl = mConfigJSON.optString("url");
            } catch (JSONException e) {
                LogUtil.logByE("config should be JSON String" + e.toString());
                mConfigJSON = new JSONObject();
            }
        }

        // The host must be a WebActivity, otherwise this cast throws.
        mWebActivity = (WebActivity) getActivity();
        mWebPresenter = new WebPresenter(this);
        // Paired with unregisterReciver in onDestroy.
        mWebPresenter.registerReciver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view has to be assigned before init and initRefreshLayout, because both look up their
        // widgets in it.
        view = View.inflate(getContext(), R.layout.fragment_web, null);

        init();
        initRefreshLayout();

        return view;
    }

    /**
     * The config is stored as a string because a Bundle cannot hold a JSONObject. onCreate parses
     * it back and reads "url".
     */
    public static WebFragment newInstance(JSONObject config) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CONFIG, config.toString());
        fragment.setArguments(args);
        return fragment;
    }

    private void init() {
        webView = view.findViewById(R.id.web_webview);
        settings = webView.getSettings();
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        settings.setJavaScriptEnabled(true); // 设置允许执行JS脚本
        settings.setBlockNetworkImage(false);
        settings.setUseWideViewPort(true);// 将图片调整到适合WebView的大小
        settings.setLoadWithOverviewMode(false);
        settings.setDisplayZoomControls(false);// 隐藏原生的缩放控件
        settings.setAllowFileAccess(true); // 允许访问文件
        settings.setLoadsImagesAutomatically(true);
        // getB2bUserAgent reads settings, so it has to run after settings is assigned a few lines
        // above.
        settings.setUserAgentString(getB2bUserAgent());
        webView.setWebChromeClient(new MyWebChromeClient());
        UMAnalytics.getInstance().sendPoint("appLoaded", settings.getUserAgentString());
        // The client's bridge handler passes every JavaScript request to mWebPresenter along with
        // the callback that answers the page.
        webViewClient = new MyWebViewClient(webView);
        webViewClient.enableLogging();
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(mUrl);
    }

    private void initRefreshLayout() {
        refreshLayout = view.findViewById(R.id.pull_refresh);
        refreshLayout.setColorSchemeResources(R.color.blue, R.color.red, R.color.green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the dialog flag before reloading, so this reload shows only the
                // pull-to-refresh spinner.
                if (refreshLayout.isRefreshing()) {
                    shouldShowLoadingDialog = false;
                    webView.reload();
                }
            }
        });
    }

    //更改mUrl在原有的fragment处重新载入,以回到指定页面
    public void onNewIntent(Intent intent) {
        // mUrl is overwritten even when targetUrl is missing. The page only reloads when the new
        // value is non-empty and the WebView already exists.
        mUrl = intent.getStringExtra("targetUrl");
        if (!TextUtils.isEmpty(mUrl) && webView != null) {
            webView.loadUrl(mUrl);
        }
    }

    class MyWebViewClient extends WVJBWebViewClient {

        public MyWebViewClient(WebView webView) {
            super(webView, new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) {
                    String strData = data.toString();
                    // The bridge payload is turned into a string before it goes to the presenter,
                    // and the presenter answers through jsCallback.
                    mWebPresenter.handle(strData, jsCallback);
                }
            });
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A true flag means a normal load, so the dialog is closed. A false flag means a
            // pull-to-refresh reload: the spinner stops and the flag is restored so later loads
            // show the dialog again.
            if (shouldShowLoadingDialog) {
                mWebActivity.dismissLoadingDialog();
            } else {
                refreshLayout.setRefreshing(false);
                shouldShowLoadingDialog = true;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("网址", "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
            Log.e("网址", "：url:   "+url);
            Log.e("网址", "----------------------------------------------------------");

            UserSP userSP = UserSP.getInstance(getContext());
            // An empty cookie token is treated as "not logged in" by the personalcenter branch
            // below.
            String token = userSP.getCookie();
            final Activity context = getActivity();

            if (url.indexOf("mobile-service-passport-view/signin") > 1) {
                mbALiTwo = false;
                // 登录
                ActivityUtil.startLoginActivityForResult(WebFragment.this);
                view.loadUrl("http://m-buyer.shop.example/mobile-user-buyer-view/personalcenter");
            } else if (url.indexOf("mobile-user-buyer-view/personalcenter") > 1 && TextUtils.isEmpty(token)) {
                mbALiTwo = false;
                // 未登录跳入登录界面
                ActivityUtil.startLoginActivityForResult(WebFragment.this);
            } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                // Example: the first "alipays:" URL sets the flag, opens the outside app and
                // returns true. An immediate second Alipay URL finds the flag set, so the WebView
                // goes back, the flag clears, and the call falls through to super.
                if (!mbALiTwo) {
                    mbALiTwo = true;
                    try {
                        // If no app handles the URL, startActivity throws. The catch then offers a
                        // dialog that opens the Alipay download page.
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception e) {
                        // 未安装支付宝的提示
                        new AlertDialog.Builder(context).setMessage("未检测到支付宝客户端，请安装后重试。").setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                context.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                            }
                        }).setNegativeButton("取消", null).show();
                    }
                    return true;
                } else {
                    view.goBack();
                    mbALiTwo = false;
                }
            } else {
                // WeChat pay URLs go to the system as a VIEW intent, and returning true keeps the
                // WebView from loading them.
                if (url.contains("weixin://wap/pay?")) {
                    mbALiTwo = false;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.contains("WVJB_QUEUE_MESSAGE")) {
                    mbALiTwo = false;
                    //禁止下拉刷新---------------
                    refreshLayout.setEnabled(false);
                    //--------------------------
                } else {
                    mbALiTwo = false;
                    // Pages matching any of these paths turn pull-to-refresh off. Every other URL
                    // turns it back on if it was off.
                    if (url.contains("mobile-website-view/sort")
                            || url.contains("mobile-website-view/purchase")
                            || url.contains("mobile-website-view/home")
                            || url.contains("mobile-user-buyer-view/accountmanage/memberinfo")
                            || url.contains("mobile-order-buyer-view/sharelist")
                            || url.contains("mobile-terminal-service-buyer-view/open-terminal-service")
                            || url.contains("mobile-invoice-buyer-view/invoice")
                    ) {
                        //禁止下拉刷新---------------
                        refreshLayout.setEnabled(false);
                        //--------------------------
                    } else {
                        if (!refreshLayout.isEnabled()) {
                            refreshLayout.setEnabled(true);
                        }
                    }
                }
            }
            // Any branch that has not returned true ends here, so the bridge client still handles
            // the URL.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A pull-to-refresh reload has cleared the flag, so no dialog is shown over the
            // spinner.
            if (shouldShowLoadingDialog) {
                mWebActivity.showLoadingDialogs("加载中...");
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时终止加载
            handler.cancel();
        }

        @Override
        public void callPhone(String phoneNum){
            mWebPresenter.callPhone(phoneNum);
        }
    }

    //进行交互时候的一些提示
    class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            LogUtil.logByD("log from js " + cm.message() + " -- From line "
                    + cm.lineNumber() + " of "
                    + cm.sourceId());
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            imageUri = mWebPresenter.take();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            imageUri = mWebPresenter.take();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            imageUri = mWebPresenter.take();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            mUploadCallbackAboveL = filePathCallback;
            imageUri = mWebPresenter.take();
            // Returning true means the app will answer filePathCallback itself.
            // onActivityResultAboveL does this, then clears the callback.
            return true;
        }
    }

    public void refresh() {
        // Unlike pull-to-refresh, this leaves shouldShowLoadingDialog set, so the loading dialog
        // appears.
        webView.reload();
    }

    @Override
    public void onShowSuccToast(String content) {
        AppUtil.showToastMsg(getActivity(), content, "succ");
    }

    @Override
    public void onShowErrorToast(String error) {
        AppUtil.showToastMsg(getActivity(), error, "atti");
    }

    public String getB2bUserAgent() {

        // Appends the app version to the WebView's default agent. Example: version name "2.1.0"
        // adds " [B2B_APP/2.1.0]" to the end.
        String userAgnet = settings.getUserAgentString() + String.format(" [B2B_APP/%s]", AppUtil.getVersionName(getContext()));
        LogUtil.logByD("UserAgent:  " + userAgnet);
        return userAgnet;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 111 moves the WebView back three steps in its history.
        if (requestCode == 111) {
            webView.goBack();
            webView.goBack();
            webView.goBack();
        }
        if (requestCode == 1035) {
            // With no chooser callback pending, the method returns here, so the presenter never
            // sees this 1035 result.
            if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }
            // Resolves the file path from the returned Uri, or from imageUri when the result
            // intent carries none.
            String realPath = result != null ? ImageUtil.getImageAbsolutePath(getContext(), result) : ImageUtil.getImageAbsolutePath(getContext(), imageUri);
            long size = FileUtils.getFileSize(new File(realPath));
            LogUtil.logByD("文件大小" + size);
            // 5 * 1024 * 1024 is 5,242,880 bytes. A larger file shows a toast, reloads the current
            // page and returns before any callback or presenter handling.
            if (size != 0 && size > 5 * 1024 * 1024) {
                Toast.makeText(getContext(), "上传图片请在5M以内", Toast.LENGTH_SHORT).show();
                webView.loadUrl(webView.getUrl());
                return;
            }

            // The Uri-array callback takes priority. The single-Uri callback is used only when
            // that one is not pending.
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {
                // A returned Uri is turned into a file Uri from its resolved path. Without one,
                // imageUri is sent on RESULT_OK and null otherwise, and null lets the page know no
                // file was chosen.
                if (result != null) {
                    String path = ImageUtil.getImageAbsolutePath(getContext(), result);
                    Uri uri = Uri.fromFile(new File(path));
                    mUploadMessage.onReceiveValue(uri);
                } else {
                    mUploadMessage.onReceiveValue(resultCode == Activity.RESULT_OK ? imageUri : null);
                }
                mUploadMessage = null;
            }
        }
        // Every result that reaches here is offered to the presenter first. Only when it reports
        // false does the result go to the default Fragment handling.
        if (mWebPresenter == null || !mWebPresenter.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @TargetApi(1)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {

        Log.e("返回值", "***********************************************************");
        Log.e("返回值", "***********************************************************");
        Log.e("返回值", "requestCode:        "+requestCode);
        Log.e("返回值", "resultCode :        "+resultCode);
        Log.e("返回值", "///////////////////////////////////////////////////////////");
        Log.e("返回值", "///////////////////////////////////////////////////////////");

        // Reads the cookie for a fixed path when either code is 1036. The value is not used later
        // in this method.
        if(requestCode == 1036 || resultCode == 1036) {
            final CookieManager allCookie = CookieManager.getInstance();
            String cookie = allCookie.getCookie("mobile-website-view/sort");
        }
        if (requestCode == 1035) {
            if (null == mUploadCallbackAboveL) {
                return;
            }
            Uri[] results = null;
            //Check if response is positive
            if (resultCode == Activity.RESULT_OK) {
                if (intent == null) {
                    if (imageUri != null) {
                        results = new Uri[]{imageUri};
                    }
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
                    if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }
            }
            if (null == results) {
                // When nothing was collected, RESULT_OK still sends imageUri and any other code
                // sends null. The callback is cleared either way so the next chooser can use it.
                results = resultCode == Activity.RESULT_OK ? new Uri[]{imageUri} : null;
                mUploadCallbackAboveL.onReceiveValue(results);
                mUploadCallbackAboveL = null;
            } else {
                mUploadCallbackAboveL.onReceiveValue(results);
                mUploadCallbackAboveL = null;
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the WebView's history while there is history and reports the key as
        // consumed. Returning false leaves the key to the caller.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Undoes the registerReciver done in onCreate before the fragment is destroyed.
        mWebPresenter.unregisterReciver();
        super.onDestroy();
    }

    public void callHandler(String handlerName, String data) {
        // Sends a named call with its data to the page through the bridge client set up in init.
        webViewClient.callHandler(handlerName, data);
    }

    @Override
    public Fragment getFragment() {
        // Gives the presenter the Fragment behind this view interface.
        return this;
    }
}
