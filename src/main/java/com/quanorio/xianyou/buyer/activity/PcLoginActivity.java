/*
 * Lets the signed-in user approve or refuse a login request for another client after scanning a
 * code. The intent supplies a status code and a time value: code "0" shows the confirm and refuse
 * buttons, and any other code shows a rescan prompt. Taps set isLogin to 1 to confirm, or 2 to
 * refuse or go back. confirmLogin then fetches an RSA public key, encrypts the stored pin with it
 * and posts the choice together with the stored token. A rejected confirmation changes code, so
 * the next tap opens ScanCodeActivity.
 */
package com.quanorio.xianyou.buyer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.bean.ToMobileLoginBean;
import com.quanorio.xianyou.buyer.util.AppUtil;
import com.quanorio.xianyou.buyer.util.HttpUtils;
import com.quanorio.xianyou.buyer.util.LogUtil;
import com.quanorio.xianyou.buyer.util.RSAUtil;
import com.quanorio.xianyou.buyer.util.UserSP;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class PcLoginActivity extends BaseNativeActivity implements View.OnClickListener {
    private Button btn_com,btn_refuse;
    private ImageView back;
    private TextView title;
    private String code;
    /**
     * 1 means confirm, 2 means refuse, and -1 means the user was sent back to scan again.
     */
    private Integer isLogin;
    private long time;
    private TextView tv_code_failed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_login);

        btn_com =  findViewById(R.id.btn_com);
        btn_refuse = findViewById(R.id.btn_refuse);
        tv_code_failed = findViewById(R.id.tv_code_failed);
        btn_com.setOnClickListener(this);
        btn_refuse.setOnClickListener(this);

        code = getIntent().getStringExtra("code");
        time = getIntent().getLongExtra("time",0);

        title = findViewById(R.id.title);
        title.setText("扫码登录");
        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        //判断用户登录
        if(!code.equals("0")){
            // Any code other than "0" means the scanned request cannot be confirmed, so only the
            // rescan button is offered.
            showAgain();
        }else{
           showCom();
        }
    }

    //监听器
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_com:
                isLogin = 1;
                break;
            case R.id.btn_refuse:
                isLogin = 2;
                break;
            case R.id.back:
                isLogin = 2;
                break;
        }
        // With code "0" both choices reach the server, and a refusal closes the screen at once.
        // Example: after a rejected confirmation code might be "1", so pressing the button falls
        // to the else branch and restarts scanning.
        if (code.equals("0") && isLogin == 1) {
            confirmLogin();
        }else if (code.equals("0") && isLogin == 2) {
            confirmLogin();
            finish();
        }
        else {
            isLogin = -1;
            startActivity(new Intent(PcLoginActivity.this, ScanCodeActivity.class));
            finish();
        }
    }

    private void confirmLogin( ) {

        if (isLogin == -1) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("platformId", "20");
        // A new key is fetched on every call, before the confirmation is posted.
        HttpUtils.sendGetMessage("https://gw.shop.example//passport/rsa/getRsaPublicKey", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                AppUtil.showToastMsg(getApplicationContext(), "加密失败", "atti");
            }

            @Override
            public void onResponse(String response, int id) {
                try{
                    LogUtil.logByE(response);
                    JSONObject resp = new JSONObject(response + "" );
                    // When code is present but not "0", or data is absent, the raw response string
                    // itself goes to setPublicKey.
                    if("0".equals((String) resp.get("code"))){
                        JSONObject d = resp.optJSONObject("data");
                        if(d != null){
                            response = d.optString("publicKeyString");
                        }
                    }
                    RSAUtil.setPublicKey(response);
                    Map<String, String> headers = new HashMap<>();
                    // The pin header is the stored pin prefixed with "0", RSA-encrypted with the
                    // key just set.
                    headers.put("pin", RSAUtil.encryptToString("0"+ UserSP.getInstance(getBaseContext()).getString("pin","")));
                    Map params = new HashMap<>();
                    params.put("token", UserSP.getInstance(getBaseContext()).getString("token",""));
                    params.put("retUrl","gw.shop.example/");
                    params.put("compId",0+"");
                    params.put("identity",1+"");
                    params.put("isLogin", isLogin+"");
                    params.put("time",time);
                    HttpUtils.sendPostMessage("https://gw.shop.example/passport/login/confirmLogin", headers, params, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A refusal gets no feedback because the screen has already finished.
                            if (isLogin == 2) {
                                return;
                            }
                            // A network failure leaves code at "0", so the rescan-labelled button
                            // still calls confirmLogin again rather than opening the scanner.
                            showAgain();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (isLogin == 2) {
                                return;
                            }
                            ToMobileLoginBean mloginBean = new Gson().fromJson(response, ToMobileLoginBean.class);
                            if (!mloginBean.getCode().equals("0")){
                                // Storing the server code sends the next button tap down the
                                // rescan path in onClick.
                                code = mloginBean.getCode();
                                showAgain();
                                return;
                            }
                            // The toast appears only for this exact success message; the screen
                            // finishes for any reply with code "0".
                            if(mloginBean.getMsg().equals("确认登录成功")){
                                AppUtil.showMyToast(PcLoginActivity.this, "确认登录成功", 3000);
                            }
                            finish();
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                    // A parse or encryption failure ends with the same toast as a failed key
                    // request.
                    dismissLoadingDialog();
                    AppUtil.showToastMsg(getApplicationContext(), "加密失败", "atti");
                }
            }
        });
    }

    /**
     * 扫码登录
     */
    private void showCom(){
        btn_com.setText("确认登录客户端");
        btn_refuse.setVisibility(View.VISIBLE);
        btn_refuse.setClickable(true);
        tv_code_failed.setVisibility(View.INVISIBLE);
    }

    /**
     * 重新扫码
     */
    private void showAgain() {
        // Rescan state: the main button is relabelled, the refuse button hidden and made
        // unclickable, and the failure text shown; showCom reverses each of these.
        btn_com.setText("重新扫码");
        btn_refuse.setVisibility(View.INVISIBLE);
        btn_refuse.setClickable(false);
        tv_code_failed.setVisibility(View.VISIBLE);
    }
}
