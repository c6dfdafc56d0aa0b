/*
 * Links a third-party login to a phone number. The user asks for an SMS code, then submits the
 * phone and code together with the openid and bindType taken from the launching intent. sendCode
 * disables the code button during the request, and on success it starts a 90-second countdown that
 * enables the button again. bind shows a loading dialog; a "0" code returns RESULT_OK and
 * finishes. Both requests read responses through parse, which turns a malformed body into an empty
 * object, so that body counts as failure.
 */
package com.quanorio.xianyou.buyer.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.util.AppUtil;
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
 * 第三方登录绑定手机：发送短信验证码，再把 openid 绑定到该手机号的账号；成功后回到登录页继续登录
 */
public class BindPhoneActivity extends BaseNativeActivity implements View.OnClickListener {
    private EditText etPhone;
    private EditText etCode;
    private Button btnCode;
    private String openid;
    private String bindType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        // Both extras are read once here and sent unchanged with the bind request; this screen
        // does not check them.
        openid = getIntent().getStringExtra("openid");
        bindType = getIntent().getStringExtra("bindType");
        ((TextView) findViewById(R.id.tv_title)).setText("绑定手机");
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        btnCode = findViewById(R.id.btn_phone_code);
        btnCode.setOnClickListener(this);
        findViewById(R.id.btn_bind).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; clicks from any other view fall through and do nothing.
        switch (v.getId()) {
            case R.id.btn_phone_code:
                sendCode();
                break;
            case R.id.btn_bind:
                bind();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void sendCode() {
        String mobile = etPhone.getText().toString().trim();
        // The number is checked locally first, so a malformed number sends no request.
        if (!AppUtil.isMobileNO(mobile)) {
            AppUtil.showToastMsg(mContext, "请输入正确的手机号", "atti");
            return;
        }
        // The button is disabled before the request so repeat taps send nothing; every path that
        // does not start the timer enables it again.
        btnCode.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put("platformId", Common.PLATFORM_ID);
        params.put("mobile", mobile);
        HttpUtils.sendPostMessage(Common.SEND_LOGIN_MESSAGE_CODE, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                btnCode.setEnabled(true);
                AppUtil.showToastMsg(mContext, "验证码发送失败", "atti");
            }

            @Override
            public void onResponse(String response, int id) {
                // An unparsable body gives an empty object whose code reads "", so it takes the
                // failure branch.
                JSONObject json = parse(response);
                if ("0".equals(json.optString("code"))) {
                    // The button stays disabled while the timer runs; onFinish enables it again.
                    timer.start();
                    AppUtil.showToastMsg(mContext, "验证码已发送请注意查收", "succ");
                } else {
                    btnCode.setEnabled(true);
                    // Shows the server's msg, which is empty when the body was not JSON.
                    AppUtil.showToastMsg(mContext, json.optString("msg"), "atti");
                }
            }
        });
    }

    private void bind() {
        String mobile = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        // Only the phone format and a non-empty code are checked here; the code's content is left
        // to the server.
        if (!AppUtil.isMobileNO(mobile) || TextUtils.isEmpty(code)) {
            AppUtil.showToastMsg(mContext, "请输入手机号和验证码", "atti");
            return;
        }
        // Both callbacks dismiss this dialog first, so it closes whether binding succeeds or
        // fails.
        showLoadingDialogs("绑定中...");
        Map<String, String> params = new HashMap<>();
        params.put("platformId", Common.PLATFORM_ID);
        params.put("openid", openid);
        params.put("bindType", bindType);
        params.put("mobile", mobile);
        params.put("msgCode", code);
        HttpUtils.sendPostMessage(Common.ACCOUNT_BIND_MOBILE, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                AppUtil.showToastMsg(mContext, "绑定失败", "atti");
            }

            @Override
            public void onResponse(String response, int id) {
                dismissLoadingDialog();
                JSONObject json = parse(response);
                // On success the caller receives RESULT_OK and this screen closes; on failure the
                // screen stays open and shows the server message.
                if ("0".equals(json.optString("code"))) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    AppUtil.showToastMsg(mContext, json.optString("msg"), "atti");
                }
            }
        });
    }

    /**
     * Never returns null: parse failures are logged and replaced by an empty JSONObject, so
     * callers can use optString directly.
     */
    private static JSONObject parse(String response) {
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            LogUtil.logByE(e.toString());
            return new JSONObject();
        }
    }

    /**
     * Runs 90000 ms in total with a tick every 1000 ms; it is a field, so each screen has one
     * timer that start() reuses.
     */
    private final CountDownTimer timer = new CountDownTimer(90 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 45500 ms left shows as 45 seconds.
            btnCode.setText(millisUntilFinished / 1000 + "秒重发");
        }

        @Override
        public void onFinish() {
            btnCode.setEnabled(true);
            btnCode.setText("获取验证码");
        }
    };

    @Override
    protected void onDestroy() {
        // Cancels the countdown so its callbacks do not touch the button after the activity is
        // gone.
        timer.cancel();
        super.onDestroy();
    }
}
