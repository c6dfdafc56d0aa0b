/*
 * Runs the first step of two flows, phone registration and password recovery, chosen by the
 * "state" extra. Each onStart fetches a uuid and then a captcha image tied to it. Typing and the
 * treaty checkbox drive checkText, which stores phoneNum and code and enables the next button. The
 * button sends the captcha to the server, and for registration a phone check after it. On success
 * goToNext opens RegiSecActivity for a result, and that result is passed back to this activity's
 * caller. The loading dialog and the button's enabled state are shared across these asynchronous
 * callbacks, and each response path closes or re-enables them.
 */
package com.quanorio.xianyou.buyer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.bean.CheckAccount;
import com.quanorio.xianyou.buyer.bean.ValidateCaptchaClass;
import com.quanorio.xianyou.buyer.callback.ImageCallBcak;
import com.quanorio.xianyou.buyer.util.AppUtil;
import com.quanorio.xianyou.buyer.util.GsonUtil;
import com.quanorio.xianyou.buyer.util.HttpUtils;
import com.quanorio.xianyou.buyer.util.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegiFirstActivity extends BaseNativeActivity {


    public static final int REGISTER_PHONE = 0, RESET_PSW = 1;

    @BindView(R.id.tv_help)
    TextView tvHelp;


    @BindView(R.id.regi_first_step)
    LinearLayout regiFirstStep;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_header_right)
    TextView tvHeaderRight;

    @BindView(R.id.gift_container)
    LinearLayout giftContainer;
    @BindView(R.id.tv_gift)
    TextView tvGift;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.iv_delete_phone)
    ImageView ivDeletePhone;
    @BindView(R.id.et_phone)
    EditText etPhone;


    @BindView(R.id.iv_delete_code)
    ImageView ivDeleteCode;
    @BindView(R.id.tv_treaty)
    TextView tvTreaty;
    @BindView(R.id.btn_next_sec)
    Button btnNextSec;
    @BindView(R.id.cb_treaty)
    CheckBox cbTreaty;
    @BindView(R.id.ll_treaty)
    LinearLayout llTreaty;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.iv_code)
    ImageView ivCode;

    /**
     * phoneNum and code hold the latest field text from checkText and are what the requests send;
     * phoneToken and myauthen are filled from server replies just before goToNext passes them on.
     */
    private boolean phoneIsNull = true, codeIsNull = true;

    private String code = "", phoneNum = "", phoneToken = "", myauthen = "";

    /**
     * Set by getUuid, or to "fail" when that request errors; every captcha fetch and validation
     * request sends it, so the captcha and its validation refer to the same uuid.
     */
    private String uuid;

    /**
     * A missing extra gives -1, which matches neither mode, so initTitleBar changes nothing and
     * checkText never touches the button.
     */
    private int state;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regi_first);
        ButterKnife.bind(this);
//获取跳转过来传递的状态
        state=getIntent().getIntExtra("state",-1);
        LogUtil.logByD("state---"+state);
        initTitleBar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so returning to this screen brings a fresh uuid and captcha and
        // clears the code field.
        getUuid();
    }

    private void initTitleBar() {
        // Only registration shows the login link, the treaty row and the help text, and only it
        // asks the server for a registration gift.
        if(state==REGISTER_PHONE){
            tvTitle.setText("手机快速注册");
            tvHeaderRight.setText("登录");
            tvHeaderRight.setVisibility(View.VISIBLE);
            llTreaty.setVisibility(View.VISIBLE);
            tvHelp.setVisibility(View.VISIBLE);
            initGift();
        }else if(state==RESET_PSW){
            tvTitle.setText("找回密码");
            llTreaty.setVisibility(View.GONE);
            tvHelp.setVisibility(View.GONE);
        }


    }


    /**
     * Both the back arrow and the header link close this screen and open LoginActivity rather than
     * returning to the previous screen.
     */
    @OnClick(R.id.iv_back)
    void onBack() {
        finish();
        startActivity(new Intent(RegiFirstActivity.this, LoginActivity.class));
    }

    @OnClick(R.id.tv_header_right)
    void toLogin() {
        finish();
        startActivity(new Intent(RegiFirstActivity.this, LoginActivity.class));
    }

    @OnClick(R.id.iv_delete_phone)
    void clearPhone() {
        etPhone.setText("");
    }

    @OnClick(R.id.iv_delete_code)
    void clearAuthCode() {
        etCode.setText("");
    }


    /**
     * Tapping the captcha image fetches a new one for the current uuid without requesting a new
     * uuid.
     */
    @OnClick(R.id.iv_code)
    void getPicCaptcha() {
        getCodeViewAndShow(uuid);
    }

    @OnClick(R.id.tv_treaty)
    void showTreaty() {
        startActivity(new Intent(RegiFirstActivity.this, TreatyActivity.class));
    }

    @OnClick(R.id.tv_help)
    void showHelp() {
        startActivity(new Intent(RegiFirstActivity.this, RegiHelpActivity.class));
    }


    @OnClick(R.id.btn_next_sec)
    void nextStep() {
        codeAndAccountIsTrue();

    }

    /**
     * Request code 1024 marks registration and 1025 recovery; onActivityResult uses them to decide
     * what to hand back. Registration passes the phoneToken from checkPhone, recovery the myauthen
     * from the account check.
     */
    private void goToNext() {
        Intent intent = new Intent(RegiFirstActivity.this, RegiSecActivity.class);
        intent.putExtra("state",state);
        intent.putExtra("mobile",phoneNum);
        if(state==REGISTER_PHONE){
            intent.putExtra("phoneToken",phoneToken);
            //如果需要返回数据，就需要startActivityForResult，在回调对返回的数据做操作
            startActivityForResult(intent, 1024);
        }else if(state==RESET_PSW) {
            intent.putExtra("myauthen",myauthen);
            startActivityForResult(intent, 1025);
        }


    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are forwarded: registration returns the "tk" extra from the next
        // step, recovery returns the phone number, and in both cases this screen finishes too.
        if(1024==requestCode) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                intent.putExtra("tk", data.getStringExtra("tk"));
                setResult(RESULT_OK, intent);
                finish();
            }
        }else if(1025==requestCode){
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                intent.putExtra("phoneNumber", phoneNum);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @OnTextChanged(R.id.et_phone)
    void checkPhoneText() {
        checkText();
    }

    @OnTextChanged(R.id.et_code)
    void checkCodeText() {
        checkText();
    }

    /**
     * Recomputes everything from both fields on each change, so the button state always matches
     * the current input.
     */
    private void checkText() {
        phoneNum = etPhone.getText().toString();

        phoneIsNull = phoneNum.isEmpty();

        boolean isPhone = AppUtil.isMobileNO(phoneNum);

        // Warns only at exactly 11 characters; because this method also runs on code edits and
        // checkbox changes, the warning repeats each time while an invalid 11-character number
        // stays in the field.
        if (phoneNum.length() == 11 && !isPhone) {
            AppUtil.showToastMsg(this, "请输入正确的手机号", "");
        }

        code = etCode.getText().toString();
        codeIsNull = code.isEmpty();

        // Registration enables the button only when both fields are non-empty, the number passes
        // AppUtil.isMobileNO and the treaty box is checked; recovery drops the treaty condition.
        if(state==REGISTER_PHONE){
            if (phoneIsNull || codeIsNull || !cbTreaty.isChecked() || !isPhone){
                btnNextSec.setEnabled(false);
            }else{
                btnNextSec.setEnabled(true);
            }
        }else if(state==RESET_PSW){
            if (phoneIsNull || codeIsNull ||  !isPhone){
                btnNextSec.setEnabled(false);
            }else{
                btnNextSec.setEnabled(true);
            }
        }
    }

    @OnFocusChange(R.id.et_phone)
    void handlePhoneFoucs(View view, boolean hasFocue) {
        // The clear icons are visible only while their field has focus.
        ivDeletePhone.setVisibility(hasFocue ? View.VISIBLE : View.GONE);
    }

    @OnFocusChange(R.id.et_code)
    void handleAuthCodeFoucs(View view, boolean hasFocue) {
        ivDeleteCode.setVisibility(hasFocue ? View.VISIBLE : View.GONE);
    }

    @OnCheckedChanged(R.id.cb_treaty)
    void checkTreaty() {
        checkText();
    }

    /**
     * Asks the platform for the registration-courtesy setting and shows the gift row only when
     * that setting is on and a coupon activity name is present.
     */
    private void initGift() {

        Map<String, String> param = new HashMap<>();
        param.put("platformId", "2");
        param.put("propertiesConfig", "{" +
                "       \"groupId\": \"SYSTEM\"," +
                "       \"propertyName\": \"mallFunctionSettingM\"," +
                "       \"propertyValue\": \"registeredCourtesy\"" +
                " }");


        HttpUtils.sendPostMessage("https://gw.shop.example//platform-service/propertiesConfig/getRegisteredCourtesy", param, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logByE(e.toString());

            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.logByD(response);
                try {
                    JSONObject json = new JSONObject(response);
                    // The checks run in order: response code 0, then a first element in
                    // data.propertiesList whose propertyStatus is 1, then data.shopCouponActivity
                    // with a name. If any of them fails, the gift row keeps the visibility the
                    // layout gives it.
                    if (json.optInt("code") == 0) {

                        JSONObject jsonObject = json.optJSONObject("data");

                        JSONArray array = jsonObject.optJSONArray("propertiesList");
                        if (array != null && !array.isNull(0)) {
                            JSONObject object = (JSONObject) array.get(0);
                            if (object.optInt("propertyStatus") == 1) {
                                JSONObject shopCouponActivity = jsonObject.optJSONObject("shopCouponActivity");
                                if (shopCouponActivity != null) {

                                    String giftDescription = shopCouponActivity.getString("name");
                                    // The literal text "null" is rejected as well as an empty
                                    // name, since getString yields that text for a JSON null.
                                    if(giftDescription!=null&&!giftDescription.isEmpty()&&!giftDescription.equals("null")){
                                        giftContainer.setVisibility(View.VISIBLE);
                                        tvGift.setText(giftDescription);
                                    }


                                }
                            }

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });


    }

    private void getUuid() {
        //      获取uuid
        Map<String, String> param = new HashMap<>();

        HttpUtils.sendPostMessage("https://gw.shop.example//passport/register/getUuid", param, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Leaves uuid as the text "fail" and shows no captcha; later requests send that
                // value.
                uuid = "fail";
                LogUtil.logByD("first", uuid);

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // Prefixing "" turns a null response into the text "null", which is not a JSON
                    // object, so parsing throws and the network-error toast appears.
                    JSONObject json = new JSONObject("" + response);
                    uuid = json.getString("data");
                    LogUtil.logByD("first", uuid);
                    getCodeViewAndShow(uuid);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtil.showToastMsg(getApplicationContext(), "网络错误", "atti");
                }


            }
        });
    }

    private void getCodeViewAndShow(String uuid) {
        Map<String, String> param = new HashMap<>();
        param.put("uuid", uuid);
        HttpUtils.sendGetMessage("https://gw.shop.example//passport/register/captcha", param, new ImageCallBcak() {

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(Bitmap response, int id) {
                // Clearing the code on every new image makes the user enter the new captcha; the
                // text change runs checkText and disables the button.
                etCode.setText("");
                ivCode.setImageBitmap(response);
            }

        });
    }


    /**
     * Called only after the captcha passes during registration. Whatever the reply, it closes the
     * dialog and re-enables the button. Code "0" stores phoneToken and moves on, "5-0003" shows
     * the server message and a new captcha, and any other code does nothing more.
     */
    private void checkPhone(final String phone) {

        Map<String, String> param = new HashMap<>();
        param.put("phone", phone);

        HttpUtils.sendGetMessage("https://gw.shop.example//passport/register/mobile/check", param, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                btnNextSec.setEnabled(true);

            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.logByD("first", response);
                dismissLoadingDialog();
                btnNextSec.setEnabled(true);

                ValidateCaptchaClass vcc = GsonUtil.parseJsonToBean(response, ValidateCaptchaClass.class);
                String code = vcc.getCode();
                if (code.equals("0")) {
                    phoneToken = vcc.getData().getPhoneToken();
                    goToNext();
                } else if (code.equals("5-0003")) {
                    AppUtil.showToastMsg(getApplicationContext(), vcc.getMsg(), "");
                    getCodeViewAndShow(uuid);
                }

            }
        });
    }


    private void codeAndAccountIsTrue() {
        // The dialog opens and the button is disabled before the request so a second tap cannot
        // send it again; every reply path below must undo both.
        showLoadingDialogs(null);

        String urlStr = null;

        // Any state other than REGISTER_PHONE uses the account-check URL, and recovery also sends
        // the phone number as username.
        if (state==REGISTER_PHONE) {
            urlStr = "https://gw.shop.example//passport/register/validate/captcha";
        } else {
            urlStr = "https://gw.shop.example//passport/findback/checkAccount";
        }

        Map<String, String> param = new HashMap<>();
        param.put("code", code);
        param.put("uuid", uuid);
        btnNextSec.setEnabled(false);

        if (state == RESET_PSW) {
            param.put("username", phoneNum);
        }

        HttpUtils.sendGetMessage(urlStr, param, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                btnNextSec.setEnabled(true);
                AppUtil.showToastMsg(getApplicationContext(), "网络错误", "atti");

            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.logByD("first", response);
                // For registration the dialog and the button are left to
                // processRegisterPhoneResult, because on success it keeps them until checkPhone
                // replies.
                if (state==REGISTER_PHONE) {
                    processRegisterPhoneResult(response);
                } else if(state==RESET_PSW) {
                    // processResetPswResult does not close the dialog or re-enable the button, so
                    // both happen here first.
                    dismissLoadingDialog();
                    btnNextSec.setEnabled(true);
                    processResetPswResult(response);
                }


            }
        });
    }

    private void processRegisterPhoneResult(String json) {

        try {
            JSONObject object = new JSONObject(json);
            // Both code and msg must be present; if either is missing, getString throws and only
            // the catch path runs, even when code is "0".
            String code = object.getString("code");
            String msg = object.getString("msg");

            // Code "0" keeps the dialog open and the button disabled until checkPhone's reply
            // closes them; "5-0005" refreshes the captcha and shows the server message; other
            // codes only show the message.
            if (code.equals("0")) {
                checkPhone(phoneNum);
            } else if (code.equals("5-0005")) {
                dismissLoadingDialog();
                btnNextSec.setEnabled(true);

                getCodeViewAndShow(uuid);
                AppUtil.showToastMsg(getApplicationContext(), msg, "");
            } else {
                dismissLoadingDialog();
                btnNextSec.setEnabled(true);
                AppUtil.showToastMsg(getApplicationContext(), msg, "");
            }
        } catch (JSONException e) {
            // A malformed reply only restores the dialog and the button, without any message.
            dismissLoadingDialog();
            btnNextSec.setEnabled(true);
            e.printStackTrace();

        }
        LogUtil.logByD("first", json);
    }


    private void processResetPswResult(String json) {
        CheckAccount ca = GsonUtil.parseJsonToBean(json, CheckAccount.class);
        String code = ca.getCode();
        // Code "0" stores the myauthen token for the next step; "5-0017" and "5-0005" show the
        // server message with a new captcha; other codes show nothing.
        if (code.equals("0")) {
            myauthen = ca.getData().getMyauthen();
            goToNext();
        } else if (code.equals("5-0017") || code.equals("5-0005")) {
            AppUtil.showToastMsg(getApplicationContext(), ca.getMsg(), "");
            getCodeViewAndShow(uuid);
        }
    }


}
