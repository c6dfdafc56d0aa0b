/*
 * Shows a single help document in a WebView, chosen by the id and title passed in the intent.
 * onCreate binds the views and then runs initTitle, initData and initWebView. initTitle reads the
 * extras into the title and the id field. initData sends a GET request with the platform and
 * document ids. On a response whose code is 0, it takes the HTML from the data's contentUrl,
 * rewrites protocol-relative image sources, and loads the result into the WebView. A request error
 * or unparsable JSON shows the retry layout instead.
 */
package com.quanorio.xianyou.buyer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.util.HttpUtils;
import com.quanorio.xianyou.buyer.util.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RegiHelpDetailActivity extends BaseNativeActivity {
    @BindView(R.id.web_webview)
    WebView mWebView;

    @BindView(R.id.layout_no_net_retry)
    LinearLayout layout_no_net_retry;

    @BindView(R.id.tv_title)
    TextView mTitle;

    /**
     * Document id read from the intent extra, or -1 if the extra is absent; it is sent as
     * documentId.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regi_help_detail);
        ButterKnife.bind(this);
        // initTitle must run before initData, because the request reads id.
        initTitle();
        initData();
        initWebView();

    }


    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        // JavaScript is turned on for the loaded document, and zooming and the built-in zoom
        // controls are turned off.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
    }

    private void initData() {
        showLoadingDialogs(null);
        Map<String, String> map = new HashMap<>();
        map.put("platformId", "20");
        // For example, an id of 7 is sent as the string "7".
        map.put("documentId", id + "");
        String url = "http://api.shop.example/platform-service/helpDocumentController/toUpdate";
        HttpUtils.sendGetMessage(url, map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                layout_no_net_retry.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                LogUtil.logByE(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                dismissLoadingDialog();
                layout_no_net_retry.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                LogUtil.logByD(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // Any other code loads nothing, and the retry layout stays hidden.
                    if (code == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // Although the key is named contentUrl, its value is passed to loadData as
                        // HTML markup.
                        String contentUrl = data.optString("contentUrl");
                        LogUtil.logByD(contentUrl);
                        String baseUrl = "http://api.shop.example/";
                        // protocol-relative image sources get the scheme of the base address
                        String httpTag = "src=\"//";
                        String replaceUrl = "src=\"http://";
                        if (baseUrl.startsWith("https://")) {
                            replaceUrl = "src=\"https://";
                        }
                        String contentUrl2 = contentUrl.replace(httpTag, replaceUrl);
                        LogUtil.logByD(contentUrl2);
                        // The HTML is loaded as a string with a UTF-8 MIME type, so its relative
                        // links have no base address to resolve against.
                        mWebView.loadData(contentUrl2, "text/html;charset=utf-8", "utf-8");
                    }

                } catch (JSONException e) {
                    // Unparsable JSON hides the WebView and shows the retry layout.
                    e.printStackTrace();
                    layout_no_net_retry.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.GONE);
                }
            }
        });

    }

    private void initTitle() {
        Intent intent = getIntent();
        id = intent.getIntExtra("id", -1);
        String title = intent.getStringExtra("title");
        // A missing title extra gives null.
        mTitle.setText(title);
    }

    @OnClick(R.id.iv_back)
    void back() {
        finish();
    }

    @OnClick(R.id.btn_retry)
    void clickRetry() {
        // A retry sends the same request again with the id already read by initTitle.
        initData();
    }
}
