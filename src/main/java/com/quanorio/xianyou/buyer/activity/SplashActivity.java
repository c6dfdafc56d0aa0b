/*
 * Shows the launch screen. It records a launch analytics point, makes the status and navigation
 * bars translucent on KitKat and later, and hands startup to SplashPresenter through jumpInit.
 * When a permission request result arrives, the activity goes to the guide screen on first open or
 * to the web screen otherwise. The presenter reaches this activity through getActivity.
 */
package com.quanorio.xianyou.buyer.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.WindowManager;

import com.quanorio.xianyou.buyer.activity.splash.presenter.SplashPresenter;
import com.quanorio.xianyou.buyer.activity.splash.view.ISplashView;
import com.quanorio.xianyou.buyer.util.ActivityUtil;
import com.quanorio.xianyou.buyer.util.UserSP;
import com.zalmedor.analytics.JDAnalytics;

/**
 * 闪屏页
 */
public class SplashActivity extends BaseNativeActivity implements ISplashView {
    private SplashPresenter mSplashPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        JDAnalytics.getInstance().sendPoint("hnc_launch");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        mSplashPresenter = new SplashPresenter(getApplicationContext(), this);
        mSplashPresenter.jumpInit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The route depends only on the isfirst_open flag, which defaults to true when unset; the
        // granted results are not checked.
        if (UserSP.getInstance(this).getBoolean("isfirst_open", true)) {
            ActivityUtil.startGuiderActivityBySp(this);
        } else {
            ActivityUtil.startWebActivityBySp(this);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
