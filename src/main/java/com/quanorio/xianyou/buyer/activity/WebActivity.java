/*
 * Hosts one web page fragment, choosing WebX5Fragment or WebFragment by BaseApplication.isX5 when
 * the activity is created. The page config comes from a JSON "data" extra or, failing that, from a
 * "targetUrl" extra. New intents, the 1036 activity result and key presses are forwarded to
 * whichever fragment was created. Every activity result also goes to UMShareAPI.
 */
package com.quanorio.xianyou.buyer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.quanorio.xianyou.buyer.BaseApplication;
import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.util.AppUtil;
import com.quanorio.xianyou.buyer.util.LogUtil;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BaseActivity {

    private static final String TAG = "WebActivity";
    private WebFragment mCurrentFragment;
    private WebX5Fragment mCurrentX5Fragment;
    private boolean isStop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initView();
    }

    public void initView() {
        Intent intent = getIntent();
        if (intent == null) {
            LogUtil.logByW(TAG, "initView(), intent is null");
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            LogUtil.logByW(TAG, "initView(), bundle is null");
            return;
        }

        String data = bundle.getString("data");
        String intentString = intent.getStringExtra("targetUrl");

        // A missing intent, missing extras, or neither data source set leaves the container empty,
        // with only a warning logged.
        if (AppUtil.isEmpty(data) && TextUtils.isEmpty(intentString)) {
            LogUtil.logByW(TAG, "initView(), data is empty");
            return;
        }

        try {
            // A non-empty data extra wins over targetUrl, and its "config" object is used; a data
            // string with no "config" key yields a null config. With only targetUrl set, config
            // becomes {"url": targetUrl}.
            if (!TextUtils.isEmpty(data)) {
                config = new JSONObject(data).optJSONObject("config");
            } else if (!TextUtils.isEmpty(intentString)) {
                config = new JSONObject().put("url", intentString);
            }
            // The flag is read again in every forwarding method, so those methods reach the
            // fragment created here only while isX5 keeps its current value.
            if (BaseApplication.isX5) {
                mCurrentX5Fragment = WebX5Fragment.newInstance(config);
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.fragment_container, mCurrentX5Fragment)
                        .commit();
                LogUtil.logByD("使用x5内核");
            } else {
                mCurrentFragment = WebFragment.newInstance(config);
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.fragment_container, mCurrentFragment)
                        .commit();
                LogUtil.logByD("使用系统默认内核");
            }
        } catch (JSONException e) {
            LogUtil.logByW(TAG, "init view", e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (BaseApplication.isX5) {
            if (mCurrentX5Fragment != null) {
                mCurrentX5Fragment.onNewIntent(intent);
            }
        } else {
            if (mCurrentFragment != null) {
                mCurrentFragment.onNewIntent(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to UMShareAPI first; request code 1036 also refreshes the current
        // page.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1036) {
            if (BaseApplication.isX5) {
                if (mCurrentX5Fragment != null) {
                    mCurrentX5Fragment.refresh();
                }
            } else {
                if (mCurrentFragment != null) {
                    mCurrentFragment.refresh();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (BaseApplication.isX5) {
            // When the fragment returns true, the key is consumed here and the activity's default
            // handling, such as finishing on Back, is skipped.
            if (mCurrentX5Fragment != null && mCurrentX5Fragment.onKeyDown(keyCode, event)) {
                return true;
            }
        } else {
            if (mCurrentFragment != null && mCurrentFragment.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
