/*
 * View contract for a web fragment: show error or confirmation toasts and hand out its Fragment.
 */
package com.quanorio.xianyou.buyer.activity.web.view;

import android.support.v4.app.Fragment;

/**
 * WebViewFragment用的View抽象方法
 */

public interface IWebFragmentView {
    // 提示错误
    void onShowErrorToast(String tip);

    // 提示确认消息
    void onShowSuccToast(String tip);

    Fragment getFragment();
}
