/*
 * Fetches the registration agreement's address and passes it to ITreatyView. getDocument shows
 * loading, sends a GET with the platform id and the document type, and hides loading whenever the
 * request ends. A "0" code with a data object delivers data.url through onResults. Network errors,
 * other codes, missing data and malformed JSON all end in showErrorTip, and calling getDocument
 * again starts a fresh request.
 */
package com.quanorio.xianyou.buyer.activity.treaty.presenter;

import com.quanorio.xianyou.buyer.activity.treaty.view.ITreatyView;
import com.quanorio.xianyou.buyer.util.Common;
import com.quanorio.xianyou.buyer.util.HttpUtils;
import com.quanorio.xianyou.buyer.util.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册协议：取系统文章（注册协议）的地址交给页面，失败时显示重试
 */
public class TreatyPresenter {
    /**
     * 系统文章类型：注册协议
     */
    private static final String DOCUMENT_TYPE_TREATY = "1";
    private final ITreatyView view;

    public TreatyPresenter(ITreatyView view) {
        this.view = view;
    }

    public void getDocument() {
        view.showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("platformId", Common.PLATFORM_ID);
        params.put("type", DOCUMENT_TYPE_TREATY);
        HttpUtils.sendGetMessage(Common.GET_TREATY_DOCUMENT, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.dismissLoading();
                view.showErrorTip();
            }

            @Override
            public void onResponse(String response, int id) {
                // Loading is hidden before parsing, so it is off after every outcome below.
                view.dismissLoading();
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.optJSONObject("data");
                    // Both checks must pass: a "0" code without data, or data with another code,
                    // counts as failure. optString returns "" when url is absent, so onResults can
                    // receive an empty string.
                    if ("0".equals(json.optString("code")) && data != null) {
                        view.onResults(data.optString("url"));
                        return;
                    }
                } catch (JSONException e) {
                    LogUtil.logByE(e.toString());
                }
                // Reached for every non-success response, including after a parse exception,
                // because the success path returns early.
                view.showErrorTip();
            }
        });
    }
}
