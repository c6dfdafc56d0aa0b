/*
 * Second step of phone registration and password recovery. It reads the mode, phone number and
 * tokens from the launching Intent, requests an SMS code, then checks the code the user types. The
 * state extra decides the title bar and which server path and parameter names each request uses. A
 * countdown timer, started after a successful send and stopped in gotoNext, keeps the send button
 * disabled for two minutes. When the code is accepted the next activity is started for a result,
 * and its success is passed back to this activity's caller.
 */
package com.quanorio.xianyou.buyer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.util.AppUtil;
import com.quanorio.xianyou.buyer.util.HttpUtils;
import com.quanorio.xianyou.buyer.util.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册与 找回密码页面
 */
public class RegiSecActivity extends BaseNativeActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_header_right)
    TextView tvHeaderRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_phone_code)
    TextView tvPhoneCode;
    @BindView(R.id.et_phone_code)
    EditText etPhoneCode;
    @BindView(R.id.iv_delete_phone_code)
    ImageView ivDeletePhoneCode;
    @BindView(R.id.btn_phone_code)
    Button btnPhoneCode;
    @BindView(R.id.btn_next_third)
    Button btnNextThird;

    /**
     * Defaults to -1 when the extra is missing. Any value other than REGISTER_PHONE sends both
     * requests to the recovery paths.
     */
    private int state;//0 注册 1 找回密码
    /**
     * Read from the input only when the next button is pressed, then forwarded unchanged to the
     * next step.
     */
    private String mobileCode = "";
    private String mobile = "";//输入的电话号码
    private String phoneToken = "";//上一步传过来的phoneToken
    private String myauthen = "";//上一步传过来的myauthen

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regi_sec);
        ButterKnife.bind(this);
        state = getIntent().getIntExtra("state", -1);
        // getStringExtra returns null for an absent extra, which replaces the empty defaults of
        // these fields.
        mobile = getIntent().getStringExtra("mobile");
        phoneToken = getIntent().getStringExtra("phoneToken");
        myauthen = getIntent().getStringExtra("myauthen");
        LogUtil.logByD("sec", "state == " + state + "==mobile==" + mobile);
        initTitleBar();
    }

    private void initTitleBar() {
        // Only registration mode shows the header's login link; in recovery mode the link keeps
        // the layout's visibility.
        if (state == RegiFirstActivity.REGISTER_PHONE) {
            tvTitle.setText("手机快速注册");
            tvHeaderRight.setText("登录");
            tvHeaderRight.setVisibility(View.VISIBLE);
        } else if (state == RegiFirstActivity.RESET_PSW) {
            tvTitle.setText("找回密码");
        }
    }

    @OnClick(R.id.iv_back)
    void onBack() {
        finish();
    }

    /**
     * Finishing first removes this step from the back stack, so Back from login does not return
     * here.
     */
    @OnClick(R.id.tv_header_right)
    void toLogin() {
        finish();
        Intent intent = new Intent(RegiSecActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btn_phone_code)
    void sendCode() {
        getPhoneCaptcha();
        // The button stays disabled until the 120 s countdown finishes, the request fails or the
        // server answers with an unrecognised code.
        btnPhoneCode.setEnabled(false);
    }

    /**
     * The next button is enabled only while the code field is non-empty (see checkPhoneCode), so
     * an empty code is not normally submitted.
     */
    @OnClick(R.id.btn_next_third)
    void toThirsStep() {
        mobileCode = etPhoneCode.getText().toString();
        verifyPhoneCode(mobile, mobileCode, myauthen);
    }

    /**
     * Called only after the server accepts the code. Stopping the countdown here keeps it from
     * running on while later steps are open. Request code 1024 marks registration and 1025
     * recovery, and onActivityResult depends on that split.
     */
    private void gotoNext() {
        oncancel(btnPhoneCode);
        Intent intent = new Intent(RegiSecActivity.this, RegiThirdActivity.class);
        intent.putExtra("state", state);
        intent.putExtra("mobileCode", mobileCode);
        intent.putExtra("mobile", mobile);
        intent.putExtra("phoneToken", phoneToken);
        intent.putExtra("myauthen", myauthen);
        if (state == RegiFirstActivity.REGISTER_PHONE) {
            startActivityForResult(intent, 1024);
        } else {
            startActivityForResult(intent, 1025);
        }
    }

    /**
     * For registration, the next step's "tk" extra is copied into this activity's own result
     * before finishing; for recovery only RESULT_OK is passed on. Any other result leaves this
     * screen open so the user can try again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1024 == requestCode) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                intent.putExtra("tk", data.getStringExtra("tk"));
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (1025 == requestCode) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @OnClick(R.id.iv_delete_phone_code)
    void clearPhoneCode() {
        etPhoneCode.setText("");
    }

    @OnFocusChange(R.id.et_phone_code)
    void handlePhoneCodeFoucs(View v, boolean hasFocus) {
        ivDeletePhoneCode.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs on every edit, so clearing the field with the delete icon also disables the next
     * button.
     */
    @OnTextChanged(R.id.et_phone_code)
    void checkPhoneCode() {
        boolean inputBlank = etPhoneCode.getText().toString().isEmpty();
        btnNextThird.setEnabled(!inputBlank);
    }
    //获得短信验证码
    private void getPhoneCaptcha() {
        // Both callbacks below dismiss this dialog before doing anything else.
        showLoadingDialogs(null);
        String path = "";
        if (state == RegiFirstActivity.REGISTER_PHONE) {
            path = "https://gw.shop.example//passport/mobile/sendMessageCode";
        } else {
            path = "https://gw.shop.example//passport/findback/sendMobileMsgCode";
        }
        // Registration sends the number as mobile with phoneToken; recovery sends it as username
        // with myauthen.
        Map<String, String> params = new HashMap<>();
        if (state == RegiFirstActivity.REGISTER_PHONE) {
            params.put("mobile", mobile);
            params.put("phoneToken", phoneToken);
        } else if (state == RegiFirstActivity.RESET_PSW) {
            params.put("username", mobile);
            params.put("myauthen", myauthen);

        }
        HttpUtils.sendGetMessage(path, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                AppUtil.showToastMsg(getApplicationContext(), "验证码发送失败", "atti");
                btnPhoneCode.setEnabled(true);
            }

            @Override
            public void onResponse(String response, int id) {
                dismissLoadingDialog();
                try {
                    // Prefixing "" turns a null response into the text "null", which does not
                    // parse as an object and ends in the catch branch. getString also throws when
                    // msg or code is missing.
                    JSONObject jsonObject = new JSONObject("" + response);
                    String msg = jsonObject.getString("msg");
                    String code = jsonObject.getString("code");
                    // Code "0" starts the countdown and confirms the send; "5-0001" also starts
                    // the countdown but only logs the message. Any other code shows the server's
                    // message and makes the button usable again at once.
                    if (code.equals("0")) {
                        restart(btnPhoneCode);
                        AppUtil.showToastMsg(getApplicationContext(), "验证码已发送请注意查收", "succ");
                    } else if (code.equals("5-0001")) {
                        restart(btnPhoneCode);
                        LogUtil.logByD("sec", msg);

                    } else {
                        AppUtil.showToastMsg(getApplicationContext(), msg, "");
                        btnPhoneCode.setEnabled(true);
                        btnPhoneCode.setText("获取验证码");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtil.showToastMsg(getApplicationContext(), "验证码发送失败", "atti");
                    btnPhoneCode.setEnabled(true);
                }

            }
        });
    }
    /* 验证手机号接口
     *
     * @param phoneString :手机号码
     * @param telCodeStr : 输入的验证码
     * @param authen : 找回密码时使用的myauthen
     */

    private void verifyPhoneCode(String phoneString, String telCodeStr, String authen) {

        showLoadingDialogs(null);
        String path = "";
        Map<String, String> params = new HashMap<>();
        if (state == RegiFirstActivity.REGISTER_PHONE) {
            path = "https://gw.shop.example//passport/mobile/verifyCode";
            params.put("mobile", phoneString);
            params.put("code", telCodeStr);
        } else {
            // Recovery uses its own parameter names: username, msgCode and myauthen instead of
            // mobile and code.
            params.put("username", phoneString);
            params.put("msgCode", telCodeStr);
            params.put("myauthen", authen);
            path = "https://gw.shop.example//passport/findback/mobileMsgAuthen";
        }
        HttpUtils.sendGetMessage(path, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Unlike a failed send, a failed check leaves the buttons as they are, so the user
                // can press next again.
                LogUtil.logByE(e.toString());
                dismissLoadingDialog();
                AppUtil.showToastMsg(getApplicationContext(), "验证码验证失败", "atti");
            }

            @Override
            public void onResponse(String response, int id) {
                dismissLoadingDialog();
                LogUtil.logByD("sec", "response == " + response);
                try {
                    JSONObject jsonObject = new JSONObject("" + response);
                    String msg = jsonObject.getString("msg");
                    String code = jsonObject.getString("code");
                    // Only code "0" moves on; every other code shows the server's message and
                    // keeps the user on this step.
                    if (code.equals("0")) {
                        gotoNext();
                    } else {
                        AppUtil.showToastMsg(getApplicationContext(), msg, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtil.showToastMsg(getApplicationContext(), "验证码验证失败", "atti");
                }

            }
        });
    }
    //验证码倒计时 2分钟

    private CountDownTimer timer = new CountDownTimer(120 * 1000, 1000) {


        // Integer division truncates, so 59800 ms left shows as 59.
        @Override
        public void onTick(long millisUntilFinished) {
            btnPhoneCode.setText(millisUntilFinished / 1000 + "秒后可重发");

        }

        // Restores the send button once the full two minutes have passed.
        @Override
        public void onFinish() {

            btnPhoneCode.setEnabled(true);
            btnPhoneCode.setText("获取验证码");


        }
    };

    /**
     * Cancelling stops further ticks from writing to this activity's button after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    public void oncancel(View view) {

        timer.cancel();

    }

    /**
     * CountDownTimer.start runs the countdown from the full 120 seconds again on each call.
     */
    public void restart(View view) {
        timer.start();


    }
}
