/*
 * Base for native screens. It keeps the activity as mContext and manages one lazily created
 * loading dialog that is reused across calls and dismissed on destroy.
 */
package com.quanorio.xianyou.buyer.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 原生页面基类：上下文与加载框
 */
public class BaseNativeActivity extends AppCompatActivity {

    protected Context mContext;
    private ProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    public void showLoadingDialogs(String message) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        // A null message falls back to the default loading text; because the dialog is reused,
        // repeat calls only change its message.
        mLoadingDialog.setMessage(message == null ? "加载中..." : message);
        // Showing is skipped while the activity is finishing, so no dialog window is attached to a
        // closing activity.
        if (!isFinishing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before super.onDestroy so its window does not outlive the activity.
        dismissLoadingDialog();
        super.onDestroy();
    }
}
