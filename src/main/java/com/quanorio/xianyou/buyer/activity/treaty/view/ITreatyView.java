/*
 * The callbacks TreatyPresenter drives: loading on and off, the agreement URL, or an error tip.
 */
package com.quanorio.xianyou.buyer.activity.treaty.view;

/**
 * 注册协议页的 View
 */
public interface ITreatyView {
    void onResults(String result);

    void showErrorTip();

    void showLoading();

    void dismissLoading();
}
