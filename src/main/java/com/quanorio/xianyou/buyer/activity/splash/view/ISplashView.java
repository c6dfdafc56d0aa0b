/*
 * Gives the presenter the hosting Activity, which it needs for permission requests and for
 * navigation.
 */
package com.quanorio.xianyou.buyer.activity.splash.view;

import android.app.Activity;

/**
 * 闪屏页的 View
 */
public interface ISplashView {
    Activity getActivity();
}
