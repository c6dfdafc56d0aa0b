/*
 * Invisible trampoline activity: it hands the msg extra and the needShowNotify flag to
 * PushManager, then closes itself.
 */
package com.quanorio.xianyou.buyer.push;

import android.app.Activity;
import android.os.Bundle;

/**
 * 推送中间页：把消息交给 PushManager 打开目标页或发通知，随即关闭
 */
public class PushJumpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // msg may be null when the intent lacks it. needShowNotify defaults to false.
        PushManager.getSingleton().onTargetActivity(this, getIntent().getStringExtra("msg"),
                getIntent().getBooleanExtra("needShowNotify", false));
        // finish runs inside onCreate, so no screen stays behind.
        finish();
    }
}
