/*
 * Shows the last password step shared by phone registration and password recovery. The intent's
 * state, mobile, phoneToken and myauthen extras decide the title and which request runs. Both
 * password fields feed checkText, which enables the complete button only while neither field is
 * empty. completeRegi checks the pair locally before any network call. Each submit path chains two
 * requests: it first fetches an RSA public key and installs it in RSAUtil, then posts the
 * encrypted password. On success the activity sets RESULT_OK, with the tk for registration, and
 * finishes.
 */
package com.quanorio.xianyou.buyer.activity;

import android.content.Intent;
import android.os.Bundle;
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

import com.hnc.umsensorsanalytics.UMAnalytics;
import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.util.AppUtil;
import com.quanorio.xianyou.buyer.util.HttpUtils;
import com.quanorio.xianyou.buyer.util.LogUtil;
import com.quanorio.xianyou.buyer.util.RSAUtil;
import com.quanorio.xianyou.buyer.util.UserSP;
import com.zalmedor.analytics.JDAnalytics;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RegiThirdActivity
 * 用于注册和忘记密码的最后一步
 *
 * state 用于标记目前的状态，state=0是注册，state=1是找回密码,state=0x00000400是注册跳转到登陆
 */
public class RegiThirdActivity extends BaseNativeActivity {
    /**
     * These views are injected by ButterKnife.bind in onCreate. They are null before that call and
     * are set back to null when the binding is unbound.
     */
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_header_right)
    TextView tvHeaderRight;
    @BindView(R.id.tv_psw)
    TextView tvPsw;
    @BindView(R.id.et_psw)
    EditText etPsw;
    @BindView(R.id.iv_delete_psw)
    ImageView ivDeletePsw;
    @BindView(R.id.tv_psw_confirm)
    TextView tvPswConfirm;
    @BindView(R.id.et_psw_confirm)
    EditText etPswConfirm;
    @BindView(R.id.iv_delete_psw2)
    ImageView ivDeletePsw2;
    @BindView(R.id.btn_complete)
    Button btnComplete;

    //是否为重设密码，或者注册
    private int state;

    /**
     * These flags record whether each field was empty at the last checkText call. They start true,
     * which matches two empty fields.
     */
    private boolean pswIsNull = true;
    private boolean psw2IsNull = true;

    //手机号
    private String mobile = "";
    //手机提交的东西
    private String phoneToken = "";
    /**
     * This is the state for the registration flow that also shows the login link. completeRegi
     * submits it exactly like phone registration.
     */
    public static final int DYMANIC_STATE=0x00000400;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regi_third);
        ButterKnife.bind(this);
        btnComplete.setTag(R.id.btn_complete,"btnComplete");
        // The state is -1 when the extra is absent. No branch in initTitleBar or completeRegi
        // matches -1, so the title stays as laid out and a valid submit sends no request.
        state = getIntent().getIntExtra("state", -1);
        mobile = getIntent().getStringExtra("mobile");
        phoneToken = getIntent().getStringExtra("phoneToken");
        // Only the password-reset path reads myauthen. Registration uses phoneToken instead.
        myauthen = getIntent().getStringExtra("myauthen");
        LogUtil.logByD("state---"+state);
        //初始化界面
        initTitleBar();
    }

    /**
     * 根据状态设置标题
     */
    private void initTitleBar() {
        // The reset branch changes only the title. The dynamic branch shows the login link but
        // keeps the title from the layout.
        if (state == RegiFirstActivity.REGISTER_PHONE) {
            //设置标题
            tvTitle.setText("手机快速注册");
            //登录按钮
            tvHeaderRight.setText("登录");
            tvHeaderRight.setVisibility(View.VISIBLE);
        } else if (state == RegiFirstActivity.RESET_PSW){
            tvTitle.setText("找回密码");
        }else if (state == DYMANIC_STATE){
            //登录按钮
            tvHeaderRight.setText("登录");
            tvHeaderRight.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 回退
     */
    @OnClick(R.id.iv_back)
    void onBack() {
        finish();
    }

    /**
     * 登录按钮
     */
    @OnClick(R.id.tv_header_right)
    void toLogin() {
        goToLogin();
    }

    /**
     * 跳到登录界面
     */
    private void goToLogin(){
        // finish() only marks the activity to close, so the startActivity call below still runs
        // from this context.
        finish();
        startActivity(new Intent(RegiThirdActivity.this, LoginActivity.class));
    }

    /**
     * 清空密码
     */
    @OnClick(R.id.iv_delete_psw)
    void clearPsw() {
        etPsw.setText("");
    }

    /**
     * 清空重复密码
     */
    @OnClick(R.id.iv_delete_psw2)
    void clearPsw2() {
        etPswConfirm.setText("");
    }

    /**
     * 完成注册
     */
    @OnClick(R.id.btn_complete)
    void completeRegi() {
        // The checks below run in order and stop at the first failure. A mismatched pair is
        // reported as a mismatch even if it is also too short.
        String psw = etPsw.getText().toString();
        String psw2 = etPswConfirm.getText().toString();
        //判断两次输入的密码是否一致
        if (!psw.equals(psw2)) {
            AppUtil.showToastMsg(RegiThirdActivity.this, "两次输入密码不一致,请重新输入", "atti");
        }
        //判断密码长度
        else if (psw.length() < 8 || psw.length() > 20 || psw2.length() < 8 || psw2.length() > 20) {
            AppUtil.showToastMsg(RegiThirdActivity.this, "密码长度只能在8-20个字符之间", "atti");
        }
        //是否包含空格
        else if (psw.indexOf(" ") >= 0) {

            AppUtil.showToastMsg(RegiThirdActivity.this, "密码不能包含空格,请重新输入", "atti");
        }
        //是否含有字符组合
        else if (AppUtil.isACharacter(psw)) {
            AppUtil.showToastMsg(RegiThirdActivity.this, "密码至少使用两种字符组合", "atti");
        }  else if (psw.endsWith(mobile)) {
            AppUtil.showToastMsg(RegiThirdActivity.this, "密码与用户名相同，有被盗风险 ", "atti");
        } else {
            // Both registration states send the register tracking events and then call regDone.
            // The reset state calls updatePsw with both passwords.
            if (state == RegiFirstActivity.REGISTER_PHONE || state== DYMANIC_STATE) {
                //埋点统计
                JDAnalytics.getInstance().sendPoint("hnc_register");
                UMAnalytics.getInstance().sendPoint("appRegister", mobile, "");
                //注册
                regDone(mobile, psw, phoneToken);
            } else if (state == RegiFirstActivity.RESET_PSW) {
                //埋点统计
                JDAnalytics.getInstance().sendPoint("hnc_forget_password");
                UMAnalytics.getInstance().sendPoint("appForgotPassword", mobile, "");
                //重设密码
                updatePsw(mobile, psw, psw2, myauthen);
            }
        }
    }

    /**
     * 监听密码
     */
    @OnTextChanged(R.id.et_psw)
    void checkPsw() {
        checkText();
    }

    /**
     * 监听确认密码
     */
    @OnTextChanged(R.id.et_psw_confirm)
    void checkPsw2() {
        checkText();
    }

    /**
     * 检验点击完成按钮
     * 两个密码输入框都不为空时完成按钮为可点击状态
     */
    private void checkText() {
        //判断输入内容是否是空
        pswIsNull = etPsw.getText().toString().isEmpty();
        psw2IsNull = etPswConfirm.getText().toString().isEmpty();
        //动态设置完成按钮是否可点击
        if (pswIsNull || psw2IsNull) {
            // checkText runs on every edit of either field. Clearing one field through its delete
            // icon therefore disables the button again.
            btnComplete.setEnabled(false);

        } else {
            btnComplete.setEnabled(true);
        }
    }

    /**
     * 处理密码输入框得到焦点事件
     */
    @OnFocusChange(R.id.et_psw)
    void handlePswFocus(View view, boolean hasFocus) {
        // Each delete icon is visible only while its own field has focus, so a field can only be
        // cleared while the user is in it.
        if (hasFocus) {
            ivDeletePsw.setVisibility(View.VISIBLE);
        } else {
            ivDeletePsw.setVisibility(View.GONE);
        }
    }

    /**
     * 处理确认密码输入框得到焦点事件
     */
    @OnFocusChange(R.id.et_psw_confirm)
    void handlePsw2Focus(View view, boolean hasFocus) {
        if (hasFocus) {
            ivDeletePsw2.setVisibility(View.VISIBLE);
        } else {
            ivDeletePsw2.setVisibility(View.GONE);
        }
    }
    //忘记密码提交修改密码的authen值
    private String myauthen = "";
    /**
     * 注册
     *
     * @param account    用户名
     * @param password   用户密码
     * @param phoneToken 注册手机token
     */
    private void regDone(final String account, final String password, final String phoneToken) {
        // The loading dialog is dismissed on every exit path: in each onError, in the outer catch,
        // and at the start of the inner onResponse.
        showLoadingDialogs("注册中...");
        Map<String, String> keyParam = new HashMap<>();
        keyParam.put("platformId", "20");
        String url="https://api.shop.example/"+"/passport/rsa/getRsaPublicKey";
        // The first request fetches the public key. The registration post is sent only from its
        // onResponse, so setPublicKey always runs before the password is encrypted.
        HttpUtils.sendGetMessage(url, keyParam, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                AppUtil.showToastMsg(getApplicationContext(), "加密失败", "atti");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    LogUtil.logByE(response);
                    JSONObject result = new JSONObject(response + "");
                    // If code is "0" and data is present, response is replaced by
                    // data.publicKeyString. Otherwise the raw body itself is passed to
                    // setPublicKey. A code that is not a JSON string makes the cast throw, and the
                    // outer catch handles it.
                    if ("0".equals((String) result.get("code"))) {
                        JSONObject jsonObject = result.optJSONObject("data");
                        if (jsonObject != null) {
                            response = jsonObject.optString("publicKeyString");
                        }
                    }

                    RSAUtil.setPublicKey(response);

                    Map<String, String> keyParam = new HashMap<>();
                    keyParam.put("platformId", "20");
                    keyParam.put("mobile", account);
                    // The text that is encrypted is "0" followed by the password. For example,
                    // abcd1234 becomes 0abcd1234.
                    keyParam.put("password", RSAUtil.encryptToString("0" + password));
                    keyParam.put("phoneToken", phoneToken);
                    keyParam.put("platformId", "20");
                    keyParam.put("retUrl", "api.shop.example/");


                    // The second request registers and logs in with the encrypted password and the
                    // phoneToken from the earlier step.
                    HttpUtils.sendPostMessage("https://api.shop.example//passport/mobile/registAndLoginByMobile", keyParam, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LogUtil.logByE(e.toString());
                            dismissLoadingDialog();
                            AppUtil.showToastMsg(getApplicationContext(), "注册失败", "atti");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissLoadingDialog();
                            try {
                                JSONObject json = new JSONObject(response + "");
                                String errCode = json.optString("code");
                                JSONObject dataJson = json.optJSONObject("data");
                                // Success needs both code "0" and a data object. A "0" code
                                // without data falls to the else branch and shows the server's
                                // msg.
                                if ("0".equals(errCode) && dataJson != null) {
                                    AppUtil.showToastMsg(getApplicationContext(), "注册成功", "succ");
                                    String tk = dataJson.optString("tk");
                                    //保存tk
                                    UserSP.getInstance(mContext).putString("tk", tk);
                                    Intent data=new Intent();
                                    data.putExtra("tk",tk);
                                    setResult(RESULT_OK,data);
                                    finish();
                                } else {
                                    String errMsg = json.optString("msg");
                                    //提示注册出错,请重新注册
                                    AppUtil.showToastMsg(getApplicationContext(), errMsg, "atti");
                                }
                            } catch (JSONException e) {
                                // A body that cannot be parsed shows the generic registration
                                // failure toast. The dialog was already dismissed above.
                                AppUtil.showToastMsg(getApplicationContext(), "注册失败", "atti");
                            }
                        }
                    });

                } catch (Exception e) {
                    // This catch covers JSON parsing, key setup, encryption and sending the post.
                    // It reports all of them as an encryption failure.
                    e.printStackTrace();
                    dismissLoadingDialog();
                    AppUtil.showToastMsg(getApplicationContext(), "加密失败", "atti");
                }
            }
        });
    }

    /**
     * 重设密码
     *
     * @param account       用户名
     * @param newPassword   用户密码
     * @param newPassword2  重复密码
     */
    private void updatePsw(final String account, final String newPassword, final String newPassword2, final String myauthen) {
        // This follows the same two-step flow as regDone. The second post carries username, both
        // encrypted passwords and myauthen instead of the registration fields.
        showLoadingDialogs("更新中...");
        Map<String, String> keyParam = new HashMap<>();
        keyParam.put("platformId", "20");
        String url="https://api.shop.example/"+"/passport/rsa/getRsaPublicKey";
        HttpUtils.sendGetMessage(url, keyParam, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                AppUtil.showToastMsg(getApplicationContext(), "加密失败", "atti");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    LogUtil.logByE(response);
                    JSONObject result = new JSONObject(response + "");
                    if ("0".equals((String) result.get("code"))) {
                        JSONObject jsonObject = result.optJSONObject("data");
                        if (jsonObject != null) {
                            response = jsonObject.optString("publicKeyString");
                        }
                    }
                    RSAUtil.setPublicKey(response);

                    Map<String, String> keyParam = new HashMap<>();
                    keyParam.put("username", account);
                    String newPsw = RSAUtil.encryptToString("0" + newPassword);
                    // Each field is encrypted on its own with the same "0" prefix, even though
                    // completeRegi has already checked that they match.
                    String rePsw = RSAUtil.encryptToString("0" + newPassword2);
                    keyParam.put("newPassword", newPsw);
                    keyParam.put("rePassword", rePsw);
                    keyParam.put("myauthen", myauthen);
                    HttpUtils.sendPostMessage("https://api.shop.example//passport/findback/update", keyParam, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissLoadingDialog();
                            AppUtil.showToastMsg(getApplicationContext(), "更新密码失败", "atti");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissLoadingDialog();
                            LogUtil.logByD("third", "response == " +response);
                            try {
                                JSONObject json = new JSONObject(response + "");
                                // getString throws if msg or code is missing. The catch below only
                                // prints the exception, so the user sees no toast, and the dialog
                                // is already gone.
                                String errMsg = json.getString("msg");
                                String errCode = json.getString("code");
                                if(errCode.equals("0")){
                                    AppUtil.showToastMsg(getApplicationContext(), "更新密码成功", "succ");
                                    // Unlike registration, the reset result carries no data
                                    // intent.
                                    setResult(RESULT_OK);
                                    finish();
                                }else{
                                    AppUtil.showToastMsg(getApplicationContext(), errMsg, "");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    dismissLoadingDialog();
                    AppUtil.showToastMsg(getApplicationContext(), "加密失败", "atti");
                }
            }

        });
    }

}
