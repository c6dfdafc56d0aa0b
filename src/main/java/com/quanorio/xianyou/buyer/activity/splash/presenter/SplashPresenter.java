/*
 * Decides where the splash screen goes next. If runtime permissions must be requested, it requests
 * them and stops, and the next step comes from the activity's permission result. Otherwise it
 * opens the guide on the first launch and the web activity on later launches.
 */
package com.quanorio.xianyou.buyer.activity.splash.presenter;

import android.content.Context;

import com.quanorio.xianyou.buyer.activity.splash.view.ISplashView;
import com.quanorio.xianyou.buyer.util.ActivityUtil;
import com.quanorio.xianyou.buyer.util.PermissionUtil;
import com.quanorio.xianyou.buyer.util.UserSP;

/**
 * 闪屏页：先申请权限，结果回到 SplashActivity.onRequestPermissionsResult 再跳转；
 * 无需动态权限的系统直接按是否首次启动跳转
 */
public class SplashPresenter {
    /**
     * Used only to read UserSP; navigation always goes through mView.getActivity().
     */
    private final Context mContext;
    private final ISplashView mView;

    public SplashPresenter(Context context, ISplashView view) {
        mContext = context;
        mView = view;
    }

    public void jumpInit() {
        if (PermissionUtil.needRequestPermisstion()) {
            PermissionUtil.requestAllPermission(mView.getActivity());
        } else if (UserSP.getInstance(mContext).getBoolean(UserSP.ISFIRST_OPEN, true)) {
            ActivityUtil.startGuiderActivityBySp(mView.getActivity());
        } else {
            ActivityUtil.startWebActivityBySp(mView.getActivity());
        }
    }
}
