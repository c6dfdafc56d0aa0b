/*
 * Runs the buyer login screen, where one form serves both account/password login and
 * phone/SMS-code login, chosen by mIsDynamic, and signs the user in through chained HTTP calls. A
 * uuid fetched from the server in each onStart is shared by the captcha image request, the SMS
 * request and the login submits. DymanicCodeUtil's per-mode counters decide through
 * refreshCodeView whether the captcha row must show. Password login, QQ/WeChat login, a ticket
 * returned by the registration screen and SMS login for an existing user all end in loginByTk,
 * which turns a ticket into a cookie, stores it and finishes with RESULT_OK. A 90-second
 * CountDownTimer holds the SMS button locked after a code is sent.
 */
package com.quanorio.xianyou.buyer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.hnc.umsensorsanalytics.UMAnalytics;
import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.callback.ImageCallBcak;
import com.quanorio.xianyou.buyer.push.PushManager;
import com.quanorio.xianyou.buyer.util.ActivityUtil;
import com.quanorio.xianyou.buyer.util.AppUtil;
import com.quanorio.xianyou.buyer.util.DymanicCodeUtil;
import com.quanorio.xianyou.buyer.util.HttpUtils;
import com.quanorio.xianyou.buyer.util.LogUtil;
import com.quanorio.xianyou.buyer.util.RSAUtil;
import com.quanorio.xianyou.buyer.util.UserSP;
import com.zalmedor.analytics.JDAnalytics;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseNativeActivity {


    @BindView(R.id.iv_back)
    ImageView btnBack;
    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.tv_header_right)
    TextView mHeaderRight;

    @BindView(R.id.btn_account_login)
    Button mAccountLogin;
    @BindView(R.id.indicator_account)
    View mIndicator_account;
    @BindView(R.id.btn_dynamic_login)
    Button mDynamicLogin;
    @BindView(R.id.indicator_dynamic)
    View mIndicator_dynamic;
    /**
     * Read by initLoginType to lay out the form, and by onViewClicked and clearData to choose
     * between the password and SMS flows and their separate failure counters.
     */
    private boolean mIsDynamic = false;//true为动态密码登陆

    @BindView(R.id.tv_username)
    TextView tvUsername;
    @BindView(R.id.tv_psw)
    TextView tvPsw;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.et_username)
    EditText mUserName;
    @BindView(R.id.iv_delete_username)
    ImageView mClearUsername;
    @BindView(R.id.et_psw)
    EditText mPsw;
    @BindView(R.id.iv_delete_psw)
    ImageView mClearPsw;
    @BindView(R.id.iv_show_psw)
    ImageView mShowPsw;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.iv_delete_code)
    ImageView ivDeleteCode;
    @BindView(R.id.iv_code)
    ImageView ivCode;
    @BindView(R.id.rl_code)
    RelativeLayout rlCode;

    @BindView(R.id.btn_dynamic_code)
    Button mDynamicCode;

    @BindView(R.id.btn_login)
    Button mLogin;
    @BindView(R.id.wechat_login)
    LinearLayout mWechatLogin;
    @BindView(R.id.qq_login)
    LinearLayout mQQLogin;
    @BindView(R.id.register_phone)
    TextView registerPhone;
    @BindView(R.id.reset_psw)
    TextView resetPsw;

    @BindView(R.id.tv_dynamic_error)
    TextView mTvDynamicError;

    /**
     * Set only by the "5-0015" answer in getDynamicCode and never cleared here, so once set, every
     * later switch into SMS mode shows the error label again.
     */
    private boolean showDymanicError = false;
    /**
     * Both flags are written and read only inside checkText; they mirror whether each field was
     * empty at the last text change.
     */
    private boolean userNameIsNull = true;
    private boolean pswIsNull = true;

    /**
     * Username-field text saved when leaving SMS mode; initLoginType puts it back when SMS mode is
     * chosen again. Starts null, which the field shows as empty.
     */
    private String mDynamicPhoneNumber;
    /**
     * Username-field text saved when leaving account mode, restored by initLoginType for account
     * mode so each mode keeps its own entry.
     */
    private String mAccountUserName;

    /**
     * Holds the openid and bindType of the latest verifyBind, so the result of the bind-phone
     * screen (request 1033) can reuse them in bindOrLogin.
     */
    private Map<String, String> params;

    /**
     * Application context, used for toasts and DymanicCodeUtil storage from inside network
     * callbacks.
     */
    private Context mContext;

    /**
     * Shared by the QQ and WeChat buttons for both deleteOauth and getPlatformInfo. Every callback
     * dismisses the loading dialog that those buttons open.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            dismissLoadingDialog();
            // With null data and action 1 the callback only logs and returns; no login is
            // attempted.
            if (data == null && action == 1) {
                LogUtil.logByD(platform + "取消授权成功");
                return;
            }
            if (data != null) {

                // Builds a newline-separated list of the returned keys only, not their values, for
                // the debug log.
                Set<String> keySet = data.keySet();
                String info = "";
                for (String key : keySet)
                    info = info + key + "\n";
                LogUtil.logByD(info);
                if (platform == SHARE_MEDIA.QQ) {

                    // QQ maps to bindType "1", and WeChat below to "2"; the openid is what the
                    // server checks, while the unionid only goes to analytics.
                    verifyBind("1", data.get("openid"));
                    UMAnalytics.getInstance().sendPoint("appThirdPartyLogin", data.get("unionid"), "qq");
                } else if (platform == SHARE_MEDIA.WEIXIN) {

                    verifyBind("2", data.get("openid"));
                    UMAnalytics.getInstance().sendPoint("appThirdPartyLogin", data.get("unionid"), "weixin");
                }
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            dismissLoadingDialog();
            // A missing QQ or WeChat client gets its own install prompt and returns early, so the
            // generic error toast below appears only when the client is installed.
            if (platform == SHARE_MEDIA.WEIXIN) {
                if (!UMShareAPI.get(mContext).isInstall(LoginActivity.this, SHARE_MEDIA.WEIXIN)) {
                    AppUtil.showToastMsg(mContext, "请安装微信客户端");
                    return;
                }
            } else if (platform == SHARE_MEDIA.QQ) {
                if (!UMShareAPI.get(mContext).isInstall(LoginActivity.this, SHARE_MEDIA.QQ)) {
                    AppUtil.showToastMsg(mContext, "请安装腾讯QQ客户端");
                    return;
                }
            }
            AppUtil.showToastMsg(LoginActivity.this, "错误" + t.getMessage());
            LogUtil.logByE(t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            dismissLoadingDialog();
            AppUtil.showToastMsg(mContext, "授权取消");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be bound before initTitleBar and initLoginType, because both write to bound
        // views.
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        mContext = this.getApplicationContext();
        initTitleBar();
        initLoginType();

    }

    private void initTitleBar() {
        mTitle.setText("登录");
    }


    /**
     * Applies the current mode to the form. The password field doubles as the SMS-code field, so
     * it is cleared and given a new hint on every switch. The username field gets the text saved
     * for that mode and a phone or text input type. refreshCodeView runs in both branches because
     * each mode keeps its own captcha counter.
     */
    private void initLoginType() {

        if (mIsDynamic) {
            mAccountLogin.setTextColor(getResources().getColor(R.color.c_333));
            mDynamicLogin.setTextColor(getResources().getColor(R.color.c_F02B2B));
            mIndicator_account.setVisibility(View.INVISIBLE);
            mIndicator_dynamic.setVisibility(View.VISIBLE);
            mPsw.setHint(R.string.login_dynamic_code_hint);
            mPsw.setText("");
            mDynamicCode.setVisibility(View.VISIBLE);
            mUserName.setText(mDynamicPhoneNumber);
            mUserName.setInputType(InputType.TYPE_CLASS_PHONE);
            mUserName.setHint(R.string.login_phone_hint);
            refreshCodeView();
            if (showDymanicError) {
                mTvDynamicError.setVisibility(View.VISIBLE);
            } else {
                mTvDynamicError.setVisibility(View.GONE);
            }
        } else {
            mAccountLogin.setTextColor(getResources().getColor(R.color.c_F02B2B));
            mDynamicLogin.setTextColor(getResources().getColor(R.color.c_333));
            mIndicator_account.setVisibility(View.VISIBLE);
            mIndicator_dynamic.setVisibility(View.INVISIBLE);
            mPsw.setHint(R.string.login_code_hint);
            mPsw.setText("");
            mDynamicCode.setVisibility(View.GONE);
            mUserName.setText(mAccountUserName);
            mUserName.setInputType(InputType.TYPE_CLASS_TEXT);
            mUserName.setHint(R.string.login_username_hint);
            mTvDynamicError.setVisibility(View.GONE);
            refreshCodeView();
        }
    }

    @OnClick(R.id.iv_back)
    void onBack() {
        // Back always returns RESULT_CANCELED with an empty Intent, so callers can tell that no
        // login happened.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    @OnClick(R.id.btn_account_login)
    void onAccountLogin() {
        mIsDynamic = false;
        // The text being left is treated as the SMS-mode phone number and saved before
        // initLoginType swaps in the stored account name.
        mDynamicPhoneNumber = mUserName.getText().toString().trim();
        initLoginType();
    }

    @OnClick(R.id.btn_dynamic_login)
    void onDynamicLogin() {
        mIsDynamic = true;
        // The account name being left is saved before initLoginType puts back the stored phone
        // number.
        mAccountUserName = mUserName.getText().toString().trim();
        initLoginType();
    }

    /**
     * The empty check runs on the raw text, so input made only of spaces passes it, trims to
     * length 0 and fails the length test. Only a trimmed length of exactly 11 passes. The button
     * is disabled before the request so repeated taps cannot send twice. enableDymanicBtn
     * re-enables it on failure, and the timer's onFinish re-enables it after a successful send.
     */
    @OnClick(R.id.btn_dynamic_code)
    void onDynamicCode() {
        String phoneNumber = mUserName.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            AppUtil.showToastMsg(this, "请输入手机号", "atti");
            mDynamicCode.setEnabled(true);
            return;
        }
        phoneNumber = phoneNumber.trim();
        if (phoneNumber.length() != 11) {
            AppUtil.showToastMsg(mContext, "请输入正确的手机号", "atti");
            mDynamicCode.setEnabled(true);
            return;
        }
        mDynamicCode.setEnabled(false);

        getDynamicCode(phoneNumber);
    }


    @OnClick(R.id.qq_login)
    void useQQLogin() {

        // Any existing QQ authorization is deleted first, so getPlatformInfo goes through
        // authorization again and hands fresh user data to authListener.
        if (UMShareAPI.get(this).isAuthorize(this, SHARE_MEDIA.QQ)) {
            UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.QQ, authListener);
        }
        JDAnalytics.getInstance().sendPoint("hnc_login");
        showLoadingDialogs("加载中...");
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
    }

    @OnClick(R.id.wechat_login)
    void useWechatLogin() {
        // Same reset as the QQ button, for WeChat, before asking for the user's platform info.
        if (UMShareAPI.get(this).isAuthorize(this, SHARE_MEDIA.WEIXIN)) {
            UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, authListener);
        }
        JDAnalytics.getInstance().sendPoint("hnc_login");
        showLoadingDialogs("加载中...");
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
    }

    @OnClick(R.id.register_phone)
    void register() {
        // Request code 1024: onActivityResult reads a "tk" extra from a RESULT_OK answer and logs
        // in with it.
        Intent intent = new Intent(this, RegiFirstActivity.class);
        intent.putExtra("state", RegiFirstActivity.REGISTER_PHONE);
        startActivityForResult(intent, 1024);
    }

    @OnClick(R.id.reset_psw)
    void resetPsw() {
        // Request code 1025: a RESULT_OK answer puts the returned phone number into the username
        // field and empties the password.
        Intent intent = new Intent(this, RegiFirstActivity.class);
        intent.putExtra("state", RegiFirstActivity.RESET_PSW);
        startActivityForResult(intent, 1025);
    }

    @OnClick(R.id.iv_show_psw)
    void showPsw() {
        // A masked password becomes a visible one. Any other current input type switches to
        // masked.
        if (mPsw.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            mPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mShowPsw.setImageResource(R.mipmap.psw_close);
        } else {
            mPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mShowPsw.setImageResource(R.mipmap.psw_open);
        }
    }

    @OnClick(R.id.iv_delete_username)
    void clearUserName() {
        mUserName.setText("");
    }

    @OnClick(R.id.iv_delete_psw)
    void clearPsw() {
        mPsw.setText("");
    }

    @OnClick(R.id.iv_delete_code)
    void clearCode() {
        etCode.setText("");
    }

    /**
     * Both text fields feed checkText, so the login button is enabled only while username and
     * password are both non-empty. The captcha field is not checked here; onViewClicked checks it
     * when the button is pressed. checkText does not read its boolean argument.
     */
    @OnTextChanged(R.id.et_username)
    void checkUsernameText() {
        checkText(false);
    }

    @OnTextChanged(R.id.et_psw)
    void checkPswText() {
        checkText(true);
    }

    private void checkText(boolean changeText) {
        userNameIsNull = mUserName.getText().toString().isEmpty();
        pswIsNull = mPsw.getText().toString().isEmpty();
        if (userNameIsNull || pswIsNull) {
            mLogin.setEnabled(false);
        } else {
            mLogin.setEnabled(true);
        }
    }

    @OnFocusChange(R.id.et_username)
    void handleUsernameFoucs(View view, boolean focused) {
        // Each clear icon is visible only while its field has focus.
        mClearUsername.setVisibility(focused ? View.VISIBLE : View.GONE);
    }

    @OnFocusChange(R.id.et_psw)
    void handlePswFoucs(View view, boolean focused) {
        mClearPsw.setVisibility(focused ? View.VISIBLE : View.GONE);
    }

    @OnFocusChange(R.id.et_code)
    void handleCodeFoucs(View view, boolean focused) {
        ivDeleteCode.setVisibility(focused ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI so the QQ/WeChat SDK can finish the authorization it
        // started; authListener is not called without this.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (1024 == requestCode) {
            if (resultCode == RESULT_OK) {
                String tk = data.getStringExtra("tk");
                loginByTk(tk);
            }
        } else if (1025 == requestCode) {
            if (resultCode == RESULT_OK) {
                String phoneNumber = data.getStringExtra("phoneNumber");
                mUserName.setText(phoneNumber);
                mPsw.setText("");
            }
        } else if (1033 == requestCode) {
            if (resultCode == RESULT_OK) {
                // Coming back from BindPhoneActivity, the saved params are passed with false so
                // bindOrLogin logs in at once instead of opening the bind screen again.
                bindOrLogin(false, params);
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new uuid is requested on every start, including returns from the registration and bind
        // screens. refreshCodeView here still sees the previous uuid (null on first start). When
        // the new uuid arrives, getUuid calls refreshCodeView again, and that fetch replaces the
        // older one.
        getUuid();
        refreshCodeView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown stops onTick from writing to the button of a destroyed screen.
        timer.cancel();
        UMShareAPI.get(this).release();
    }

    @OnClick(R.id.iv_code)
    void getPicCaptcha() {
        // Tapping the image loads a new captcha for the current uuid; the tap is ignored while a
        // fetch for that uuid is still running.
        getCodeViewAndShow(uuid);
    }
    @OnClick(R.id.btn_login)
    public void onViewClicked() {
        JDAnalytics.getInstance().sendPoint("hnc_login");
        String username = mUserName.getText().toString().trim();
        String psw = mPsw.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        UMAnalytics.getInstance().sendPoint("appLogin",username,"");
        if (!mIsDynamic) {//账号密码登陆
            if (DymanicCodeUtil.needLoginCode(this)) {
                if (code.isEmpty()) {
                    AppUtil.showToastMsg(mContext, "请输入验证码", "");
                    return;
                }
                login(username, psw, "1", uuid, code, "service.example/");
            } else {
                login(username, psw, "1", uuid, "", "service.example/");
            }
        } else {
            if (rlCode.getVisibility() == View.VISIBLE) {
                if (code.isEmpty()) {
                    AppUtil.showToastMsg(mContext, "请输入验证码", "");
                    return;
                }
                loginByDymanic(username, psw, code, "service.example/");
            } else {
                loginByDymanic(username, psw, "", "service.example/");
            }
        }
    }

    /**
     * Stores the request map in the params field before sending, so both this response and a later
     * bind-phone result use the same openid and bindType. The answer's "data" boolean goes to
     * bindOrLogin; a missing or non-boolean value reads as false, which means a direct login.
     */
    private void verifyBind(String bindType, String openId) {

        params = new HashMap<>();
        params.put("openid", openId);
        params.put("bindType", bindType);
        HttpUtils.sendPostMessage("https://service.example//passport/login/m/verifyBind", params,
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.logByD(e.toString());
                        AppUtil.showToastMsg(mContext, "请求错误", "atti");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.logByD(response);
                        try {
                            JSONObject result = new JSONObject(response);
                            boolean data = result.optBoolean("data");
                            bindOrLogin(data, params);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * True opens BindPhoneActivity under request 1033. False logs in at once through accountLogin,
     * with bindType sent as loginType. Both "openid" and "bindType" must be present in the map,
     * since toString is called on each.
     */
    private void bindOrLogin(boolean bindInfo, Map params) {

        String openid = params.get("openid").toString();
        String loginType = params.get("bindType").toString();

        if (bindInfo) {
            dismissLoadingDialog();
            Intent intent = new Intent(this, BindPhoneActivity.class);
            intent.putExtra("openid", openid);
            intent.putExtra("bindType", loginType);
            startActivityForResult(intent, 1033);
        } else {
            Map loginParmes = new HashMap();
            loginParmes.put("platformId", "20");
            loginParmes.put("retUrl", "service.example/");
            loginParmes.put("openid", openid);
            loginParmes.put("loginType", loginType);
            HttpUtils.sendPostMessage("https://service.example//passport/login/accountLogin", loginParmes, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    dismissLoadingDialog();
                    LogUtil.logByE(e.toString());
                }

                @Override
                public void onResponse(String response, int id) {
                    dismissLoadingDialog();
                    LogUtil.logByD("accountLogin response received");
                    try {
                        JSONObject obj = new JSONObject(response);
                        int code = obj.optInt("code");
                        // Only code 0 with a data object yields a ticket for loginByTk; any other
                        // answer shows the same error toast.
                        if (code == 0) {
                            JSONObject data = obj.optJSONObject("data");
                            if (data != null) {
                                String tk = data.optString("tk");
                                loginByTk(tk);
                            } else {
                                AppUtil.showToastMsg(LoginActivity.this, "登录异常", "atti");
                            }
                        } else {
                            AppUtil.showToastMsg(LoginActivity.this, "登录异常", "atti");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Signs in with two requests in order: first the RSA public key is fetched, then the encrypted
     * password is submitted. A failure at either step stops the flow. A network failure raises the
     * login failure count, and once DymanicCodeUtil asks for a captcha the image is loaded, so the
     * next attempt must include a code.
     */
    private void login(String username, String psw, String autosign, String uuid, String code, String retUrl) {
        showLoadingDialogs("登录中...");
        Map getPublicKeyParams = new HashMap();
        getPublicKeyParams.put("platformId", "20");
        HttpUtils.sendGetMessage("https://service.example//passport/rsa/getRsaPublicKey", getPublicKeyParams, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                mLogin.setEnabled(true);
                AppUtil.showToastMsg(mContext, "请求错误", "atti");
                Logger.d("onError " + e.toString());
                DymanicCodeUtil.addLoginCount(LoginActivity.this);
                if (DymanicCodeUtil.needLoginCode(LoginActivity.this)) {
                    getCodeViewAndShow(uuid);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    LogUtil.logByD(response);
                    JSONObject object = new JSONObject("" + response);
                    // With code "0" and a data object, publicKeyString becomes the key. Otherwise
                    // the whole response text is passed to setPublicKey unchanged.
                    if ("0".equals((String) object.get("code"))) {
                        JSONObject loginInfo = object.optJSONObject("data");
                        if (loginInfo != null) {
                            response = loginInfo.optString("publicKeyString");
                        }
                    }
                    RSAUtil.setPublicKey(response);

                    // The password gets a leading "0" before encryption: for example "abc" is
                    // encrypted as "0abc".
                    final String pwd = "0" + psw;
                    mLogin.setEnabled(false);
                    Map loginParmes = new HashMap();
                    loginParmes.put("pin", username);
                    loginParmes.put("password", RSAUtil.encryptToString(pwd));
                    loginParmes.put("autosign", autosign);
                    loginParmes.put("uuid", uuid);
                    // The captcha code is sent only when one was given; the uuid is always sent.
                    if (!code.equals("")) {
                        loginParmes.put("code", code);
                    }
                    loginParmes.put("retUrl", retUrl);
                    HttpUtils.sendPostMessage("https://service.example//passport/login/submit", loginParmes, new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissLoadingDialog();
                            mLogin.setEnabled(true);
                            AppUtil.showToastMsg(mContext, "请求错误", "atti");
                            Logger.d("onError " + e.toString());
                            DymanicCodeUtil.addLoginCount(LoginActivity.this);
                            if (DymanicCodeUtil.needLoginCode(LoginActivity.this)) {
                                getCodeViewAndShow(uuid);
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            mLogin.setEnabled(true);
                            Logger.d("login response received");
                            try {
                                JSONObject loginRes = new JSONObject("" + response);
                                String code = (String) loginRes.get("code");

                                // On success clearData runs before loginByTk, which shows its own
                                // dialog, so the loading dialog stays up through the ticket
                                // exchange. On a server refusal the message is shown, the failure
                                // count goes up and refreshCodeView may bring in the captcha.
                                if ("0".equals(code)) {
                                    JSONObject loginInfo = loginRes.optJSONObject("data");
                                    if (loginInfo != null) {
                                        clearData();
                                        String tk = loginInfo.optString("tk");
                                        loginByTk(tk);
                                    } else {
                                        dismissLoadingDialog();
                                        AppUtil.showToastMsg(mContext, "登陆失败，请重试", "atti");
                                    }
                                } else {
                                    dismissLoadingDialog();
                                    String msg = (String) loginRes.get("msg");
                                    Log.e("网址", "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
                                    Log.e("网址", "：login:   " + msg);
                                    Log.e("网址", "----------------------------------------------------------");
                                    AppUtil.showToastMsg(mContext, msg, "");
                                    DymanicCodeUtil.addLoginCount(LoginActivity.this);
                                    refreshCodeView();
                                }

                            } catch (JSONException e) {
                                dismissLoadingDialog();
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissLoadingDialog();
                    mLogin.setEnabled(true);
                    AppUtil.showToastMsg(mContext, "登陆失败，请重试", "atti");
                }

            }
        });
    }

    /**
     * Runs only after a successful login answer. It empties all three fields, calls
     * DymanicCodeUtil's clear method for the current mode and hides the captcha row.
     */
    private void clearData() {
        mUserName.setText("");
        mPsw.setText("");
        etCode.setText("");
        if (mIsDynamic) {
            DymanicCodeUtil.clearDymanicLoginDate(mContext);
        } else {
            DymanicCodeUtil.clearLoginDate(mContext);
        }
        rlCode.setVisibility(View.GONE);
    }

    private void getCodeViewAndShow(String uuid) {//需要验证码时显示

        // mCodeRequestState is 1 while a captcha fetch is in flight, so overlapping calls for the
        // same uuid are dropped. A call for another uuid starts a new fetch, and the older fetch's
        // answer is then ignored. After success (2) or failure (3), the next call starts a new fetch.
        if (mCodeRequestState == 1 && TextUtils.equals(uuid, mCodeRequestUuid))//正在请求中
            return;
        mCodeRequestState = 1;//1正在请求中：2请求成功；3请求失败
        mCodeRequestUuid = uuid;
        Map params = new HashMap<>();
        params.put("uuid", uuid);
        HttpUtils.sendGetMessage("https://service.example//passport/register/captcha", params, new ImageCallBcak() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Only a failure of the latest fetch marks the state as failed; a late failure
                // from a replaced uuid changes nothing.
                if (TextUtils.equals(uuid, mCodeRequestUuid))
                    mCodeRequestState = 3;
            }

            @Override
            public void onResponse(Bitmap bitmap, int id) {
                // An image for a replaced uuid is dropped. A current one marks success, shows the
                // row and empties the code field, because any typed answer was for the previous
                // image.
                if (!TextUtils.equals(uuid, mCodeRequestUuid))
                    return;
                mCodeRequestState = 2;
                rlCode.setVisibility(View.VISIBLE);
                ivCode.setImageBitmap(bitmap);
                etCode.setText("");
            }
        });
    }


    /**
     * Sends an empty POST. On failure uuid becomes the literal "onError", and later captcha, SMS
     * and login requests send that text. On success the "data" string becomes the uuid, and
     * refreshCodeView then loads a captcha for it if one is needed.
     */
    private void getUuid() {
        Map mapParams = new HashMap();
        HttpUtils.sendPostMessage("https://service.example//passport/register/getUuid", mapParams, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                uuid = "onError";
                Logger.d(id);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject("" + response);
                    uuid = object.getString("data");
                    refreshCodeView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Null until the first getUuid answer; replaced on every onStart.
     */
    private String uuid;

    /**
     * Each mode asks its own counter. When a captcha is needed, the row becomes visible only once
     * the image arrives in getCodeViewAndShow. Otherwise the row is hidden at once.
     */
    private void refreshCodeView() {
        if (!mIsDynamic) {
            if (DymanicCodeUtil.needLoginCode(mContext)) {
                getCodeViewAndShow(uuid);
            } else {
                rlCode.setVisibility(View.GONE);
            }
        } else {
            if (DymanicCodeUtil.needDymanicLoginCode(mContext)) {
                getCodeViewAndShow(uuid);
            } else {
                rlCode.setVisibility(View.GONE);
            }
        }
    }

    public void restart() {
        // Starts the 90-second lock; the button stays disabled from onDynamicCode until the
        // timer's onFinish.
        timer.start();
    }

    /**
     * Sends the phone number and the current uuid to request a login SMS. On code "0" the
     * countdown starts, and a captcha is loaded when the SMS counter asks for one or the returned
     * count is above 2 (for example 3). On "5-0015" the error label shows and the flag stays set,
     * and the button is not re-enabled in that branch. Any other code, a network error or a parse
     * error re-enables the button.
     */
    private void getDynamicCode(String phoneNumber) {
        showLoadingDialogs("获取中...");
        Map params = new HashMap<>();
        params.put("platformId", "20");
        params.put("mobile", phoneNumber);
        params.put("uuid", uuid);
        HttpUtils.sendGetMessage("https://service.example//passport/msg/sendLoginTemplateSms", params, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                AppUtil.showToastMsg(mContext, "服务器不给力", "atti");
                enableDymanicBtn();
            }

            @Override
            public void onResponse(String response, int id) {
                dismissLoadingDialog();

                LogUtil.logByD("sec", "response == " + response);
                try {
                    JSONObject object = new JSONObject("" + response);
                    String msg = object.getString("msg");
                    String code = object.getString("code");
                    int dymanicLoginNum = object.optInt("data");
                    if ("0".equals(code)) {
                        restart();
                        AppUtil.showToastMsg(mContext, "验证码已发送请注意查收", "succ");
                        if (DymanicCodeUtil.needDymanicLoginCode(mContext) || dymanicLoginNum > 2) {
                            getCodeViewAndShow(uuid);
                        }
                    } else if ("5-0015".equals(code)) {
                        mTvDynamicError.setVisibility(View.VISIBLE);
                        showDymanicError = true;
                        AppUtil.showToastMsg(mContext, msg, "atti");
                    } else {
                        AppUtil.showToastMsg(mContext, msg, "");
                        enableDymanicBtn();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtil.showToastMsg(mContext, "服务器不给力", "atti");
                    enableDymanicBtn();
                }
            }
        });
    }

    /**
     * Puts back the label and enabled state that the timer's onFinish also sets.
     */
    private void enableDymanicBtn() {
        mDynamicCode.setEnabled(true);
        mDynamicCode.setText("获取验证码");
    }

    /**
     * The mobile number comes from the username field and msgCode from the password field. The
     * uuid and captcha are added only when a code was typed, matching onViewClicked's check of the
     * captcha row. A failure of either kind raises the SMS failure count and may load a captcha.
     */
    private void loginByDymanic(String username, String psw, String code, String retUrl) {
        showLoadingDialogs("登录中...");
        mLogin.setEnabled(false);
        Map params = new HashMap<>();
        params.put("platformId", "20");
        params.put("mobile", username);
        params.put("msgCode", psw);
        params.put("retUrl", "service.example/");
        if (!TextUtils.isEmpty(code)) {
            params.put("uuid", uuid);
            params.put("code", code);
        }
        HttpUtils.sendPostMessage("https://service.example//passport/mobileLogin/loginByMsgCode", params, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                mLogin.setEnabled(true);
                AppUtil.showToastMsg(mContext, "服务器不给力", "atti");
                DymanicCodeUtil.addDymanicLoginCount(mContext);
                if (DymanicCodeUtil.needDymanicLoginCode(mContext)) {
                    getCodeViewAndShow(uuid);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                dismissLoadingDialog();
                mLogin.setEnabled(true);
                Logger.d("loginByMsgCode response received");
                try {
                    JSONObject loginRes = new JSONObject("" + response);
                    String code = (String) loginRes.get("code");

                    if ("0".equals(code)) {
                        // clearData empties the fields here, but username was captured as a
                        // parameter, so the registration branch still receives the phone number.
                        clearData();
                        JSONObject loginInfo = loginRes.optJSONObject("data");
                        if (loginInfo != null) {
                            // hasUser 1 means an existing account, which logs in with the returned
                            // ticket. Any other value, including a missing one (0), opens
                            // registration with the phone number and the returned phoneToken.
                            int hasUser = loginInfo.optInt("hasUser");
                            if (hasUser == 1)
                                loginByTk(loginInfo.optString("tk"));
                            else {
                                ActivityUtil.startRegiThirdActivityForResult(LoginActivity.this,
                                        username, loginInfo.optString("phoneToken"));
                            }
                        }
                    } else {
                        String msg = loginRes.optString("msg");
                        AppUtil.showToastMsg(mContext, msg, "");
                        DymanicCodeUtil.addDymanicLoginCount(mContext);
                        if (DymanicCodeUtil.needDymanicLoginCode(mContext)) {
                            getCodeViewAndShow(uuid);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Exchanges a service ticket for the user's pin and security cookie. On code "0" it binds push
     * delivery to the pin, saves the ticket and cookie through UserSP and AppUtil, and finishes
     * with RESULT_OK carrying "tk" and "cookie". A missing "data" becomes an empty string, which
     * fails to parse and lands in the catch, so nothing is stored and the screen stays open.
     */
    private void loginByTk(String tk) {
        showLoadingDialogs("登录中...");
        Map loginByTkParmes = new HashMap();
        loginByTkParmes.put("platformId", "20");
        loginByTkParmes.put("serviceTicket", tk);
        loginByTkParmes.put("autosign", "checked");
        loginByTkParmes.put("returnUrl", "service.example/");
        HttpUtils.sendGetMessage("https://service.example//passport/cookie/checkStAndCreateCookieWithPin", loginByTkParmes, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                AppUtil.showToastMsg(mContext, "服务器不给力", "atti");
            }

            @Override
            public void onResponse(String response, int id) {
                dismissLoadingDialog();
                LogUtil.logByD("sec", "checkStAndCreateCookieWithPin response received");
                try {

                    JSONObject object = new JSONObject("" + response);
                    String msg = object.getString("msg");
                    String code = object.getString("code");
                    String data = object.optString("data");
                    if ("0".equals(code) && data != null) {

                        JSONObject loginInfo = new JSONObject(data);
                        String Pin = loginInfo.optString("pin");
                        String SecurityCookie = loginInfo.optString("securityCookie");
                        PushManager.getSingleton().bindPin(LoginActivity.this, Pin);
                        UserSP.getInstance(LoginActivity.this).putString("tk",tk);
                        UserSP.getInstance(LoginActivity.this).setCookie(SecurityCookie);
                        AppUtil.setCookie(LoginActivity.this, SecurityCookie);
                        LogUtil.logByE("obj: pin=" + Pin);
                        Intent intent = new Intent();
                        intent.putExtra("tk", tk);
                        intent.putExtra("cookie", SecurityCookie);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        Log.e("网址", "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
                        Log.e("网址", "：loginByTk:   " + msg);
                        Log.e("网址", "----------------------------------------------------------");
                        AppUtil.showToastMsg(mContext, msg, "");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Captcha fetch state used by getCodeViewAndShow: 0 before the first fetch, then 1 in flight,
     * 2 succeeded, 3 failed.
     */
    private int mCodeRequestState = 0;
    /**
     * Uuid of the latest captcha fetch; callbacks for any other uuid are ignored.
     */
    private String mCodeRequestUuid;
    /**
     * Ticks once a second for 90 seconds. The label shows the whole seconds left, for example
     * 45200 ms shows as "45秒重发". onFinish restores the label and re-enables the button.
     */
    private CountDownTimer timer = new CountDownTimer(90 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mDynamicCode.setText(millisUntilFinished / 1000 + "秒重发");
        }

        @Override
        public void onFinish() {
            mDynamicCode.setEnabled(true);
            mDynamicCode.setText("获取验证码");
        }
    };
}
