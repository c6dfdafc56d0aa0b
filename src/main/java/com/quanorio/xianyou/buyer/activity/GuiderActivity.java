/*
 * Splash screen that moves on to the web screen and marks the app as no longer on its first
 * launch. onCreate binds the views and, when PermissionUtil reports API 26 or higher, requests
 * permissions at once. jumpInit chooses between a permission request and a delayed jump. The delay
 * runs through the handler, whose message calls goWeb, while the home button does the same work as
 * goWeb without waiting.
 */
package com.quanorio.xianyou.buyer.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.util.ActivityUtil;
import com.quanorio.xianyou.buyer.util.PermissionUtil;
import com.quanorio.xianyou.buyer.util.UserSP;

import java.util.List;

/**
 * <p/>
 * 首次启动，引导界面
 */
public class GuiderActivity extends BaseNativeActivity {


    private static final int imageList[] = {
            R.mipmap.splash_layer
    };
    @BindView(R.id.activity_guider)
    RelativeLayout activityGuider;
    @BindView(R.id.btn_home)
    ImageView btnHome;
    private List<ImageView> viewList;
    /**
     * Message code sent by skipDelayTime; handleMessage never checks it, so any message reaching
     * the handler triggers goWeb.
     */
    private final int SKIP_NUMBER = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guider);
        ButterKnife.bind(this);
        if (PermissionUtil.getSystemVersion() >= Build.VERSION_CODES.O) {
            //申请动态权限
            PermissionUtil.requestAllPermission(this);
        }
    }


    public void jumpInit() {
        //首次启动
        if (UserSP.getInstance(this).getBoolean("isfirst_open", true)) {
            //api 大于等于 23,需要动态获取权限,适配api 26
            if (PermissionUtil.getSystemVersion() >= Build.VERSION_CODES.M) {
                //api 23 到 25 在此申请权限
                if (PermissionUtil.getSystemVersion() < Build.VERSION_CODES.O) {
                    // On API 23 to 25 a first launch only requests permissions here; this method
                    // schedules no jump in that case.
                    PermissionUtil.requestAllPermission(this);
                } else {
                    skipDelayTime(2000);
                }
            } else {
                skipDelayTime(2000);
            }

        } else {
            //非首次启动，延迟后跳转到WebActivity
            skipDelayTime(2000);
        }
    }

    private void goWeb() {
        // Clearing the flag first means later calls to jumpInit always take the plain 2000 ms
        // path.
        UserSP.getInstance(this).putBoolean("isfirst_open", false);
        ActivityUtil.startWebActivityBySp(this);
    }


    //用handler发送延迟消息,达到启动页跳转时间缓冲的效果
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            goWeb();
        }
    };


    public void skipDelayTime(long time) {
        // Each call queues its own message, so goWeb runs once per call, after time milliseconds.
        handler.sendEmptyMessageDelayed(SKIP_NUMBER, time);
    }


    @OnClick(R.id.btn_home)
    void toHome() {
        UserSP.getInstance(this).putBoolean("isfirst_open", false);
        ActivityUtil.startWebActivityBySp(this);
    }
}
