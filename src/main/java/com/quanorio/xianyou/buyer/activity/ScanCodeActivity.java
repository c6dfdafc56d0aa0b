/*
 * Runs a QR scanner screen that reads codes either from the camera fragment or from an image
 * picked in the gallery, and sends both through one analyze callback into onSuccess. onSuccess
 * sorts each decoded string three ways. Links whose host is the portal domain go back to the
 * caller as an activity result. Relative mobile-login paths start a two-step network login.
 * Anything else is shown in a confirmation dialog before it is opened externally. The login path
 * first fetches an RSA public key, then posts encrypted headers with the time and token parsed
 * from the code, and hands the server's code to PcLoginActivity.
 */
package com.quanorio.xianyou.buyer.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.bean.ToMobileLoginBean;
import com.quanorio.xianyou.buyer.util.AppUtil;
import com.quanorio.xianyou.buyer.util.HttpUtils;
import com.quanorio.xianyou.buyer.util.ImageUtil;
import com.quanorio.xianyou.buyer.util.LogUtil;
import com.quanorio.xianyou.buyer.util.RSAUtil;
import com.quanorio.xianyou.buyer.util.UserSP;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class ScanCodeActivity extends BaseActivity {
    private CaptureFragment captureFragment;
    /**
     * Time parsed from a login code; it is kept on the instance because the nested network
     * callbacks read it after onSuccess has returned.
     */
    private Long time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scancode);
        ButterKnife.bind(this);

        findViewById(R.id.btn_album).setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {selectPic();}});

        // Layout args and the callback are set before the fragment is committed into
        // fl_my_container, so the scanner starts with both in place.
        captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
    }

    @OnClick(R.id.iv_back) void onBack() {
        finish();
    }

    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            onSuccess(result);
        }

        @Override
        public void onAnalyzeFailed() {
            AppUtil.showToastMsg(ScanCodeActivity.this, "扫描失败");
        }
    };

    // 外部链接先询问用户；扫码登录链接走登录流程；其余结果直接返回给调用方
    private void onSuccess(String result) {
        boolean portalLink = isPortalLink(result);
        if (portalLink || result.startsWith("/unionLogin/toMobileLogin")) {
            // Inside the outer branch this test is true exactly for portal links, so the else part
            // is reached only for a non-portal string starting with the login path.
            if (portalLink || !result.startsWith("/unionLogin/toMobileLogin")) {
                // Returns the raw string to the caller in the same extras layout CodeUtils uses
                // for its own results, then closes.
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS);
                bundle.putString(CodeUtils.RESULT_STRING, result);
                resultIntent.putExtras(bundle);
                this.setResult(RESULT_OK, resultIntent);
                finish();
            } else {
                // Example: "/unionLogin/toMobileLogin?time=123&token=abc" splits on '=' into three
                // parts and has '&' after the first '=', so it passes. A string with no '&' gives
                // indexOf -1, which is below the '=' index, and is rejected.
                if (result.split("=").length < 3 || result.indexOf("&") < result.indexOf("=")) {
                    AppUtil.showToastMsg(this, "扫描失败");
                    return;
                }
                // The third '=' segment is the token ("abc" above), and any text after a further
                // '=' is dropped. It is saved under "token" in UserSP before any request, so it
                // stays stored even if the login later fails.
                final String token = result.split("=")[2];
                UserSP.getInstance(this).putString("token", token);
                // Takes the text between the first '=' and the first '&' ("123" above). A
                // non-numeric value aborts with the same failure toast.
                String timeL = result.substring(result.indexOf("=") + 1, result.indexOf("&"));
                try {
                    time = Long.valueOf(timeL);
                } catch (NumberFormatException e) {
                    AppUtil.showToastMsg(this, "扫描失败");
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("platformId", "20");
                final ScanCodeActivity context = ScanCodeActivity.this;
                // The first request fetches the RSA public key. The login post is sent only from
                // its success callback, because the headers must be encrypted with that key.
                HttpUtils.sendGetMessage("https://gw.market-portal.example//passport/rsa/getRsaPublicKey", params, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        AppUtil.showToastMsg(getApplicationContext(), "加密失败", "atti");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            LogUtil.logByE(response);
                            JSONObject json = new JSONObject("" + response);
                            // When code is "0" and data is present, the key is publicKeyString;
                            // otherwise the whole response text is passed to setPublicKey. Any
                            // exception from parsing, setting the key or encrypting drops to the
                            // catch below, and then no login request is sent.
                            if ("0".equals((String) json.get("code"))) {

                                JSONObject dataJson = json.optJSONObject("data");
                                if (dataJson != null) {
                                    response = dataJson.optString("publicKeyString");
                                }
                            }
                            RSAUtil.setPublicKey(response);
                            Map<String, Object> headers = new HashMap<>();
                            // The stored pin, or an empty string if none is stored, is prefixed
                            // with "0" before encryption.
                            headers.put("pin",
                                    RSAUtil.encryptToString("0" + UserSP.getInstance(ScanCodeActivity.this.getBaseContext()).getString("pin", "")));
                            headers.put("isApp",
                                    RSAUtil.encryptToString("0APP_SECRET_PLACEHOLDER"));
                            Map<String, Object> params = new HashMap<>();
                            params.put("time", time);
                            params.put("token", token);

                            HttpUtils.sendPostMessage("https://gw.market-portal.example/passport/unionLogin/toMobileLogin", headers, params, new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    AppUtil.showToastMsg(context, "扫码失败", "atti");
                                    finish();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    // The server's code and the scanned time go to
                                    // PcLoginActivity, and this screen closes so that Back does
                                    // not return to the scanner.
                                    ToMobileLoginBean bean = new Gson().fromJson(response, ToMobileLoginBean.class);
                                    Intent in = new Intent(ScanCodeActivity.this, PcLoginActivity.class);
                                    in.putExtra("code", bean.getCode());
                                    in.putExtra("time", time);
                                    startActivity(in);
                                    finish();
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
        } else {
            openBrowser(result);
        }
    }


    /**
     * Compares the lower-cased host with the portal domain, either exactly or as a subdomain. For
     * example, host "A.Market-Portal.Example" matches, but "evilmarket-portal.example" does not,
     * because no dot comes before the suffix. A relative path such as "/unionLogin/..." has no
     * host and returns false.
     */
    private static boolean isPortalLink(String result) {
        String host = Uri.parse(result).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("market-portal.example") || host.endsWith(".market-portal.example");
    }

    private void openBrowser(String result) {
        // The dialog is not cancelable, so it closes only through one of its two buttons. Both
        // buttons share a listener that finishes the activity.
        new AlertDialog.Builder(this).setMessage("即将前往外部页面，页面地址是： " + result + " 外部页面可能有安全隐患，您是否继续访问？")
                .setPositiveButton("打开链接", new MyDialogOnClickListener(result))
                .setNegativeButton("取消", new MyDialogOnClickListener(result))
                .setCancelable(false)
                .show();
    }

    private void selectPic() {
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); //"android.intent.action.GET_CONTENT"
        innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        innerIntent.setType("image/*");
        // Request code 1026 is matched in onActivityResult to pick out this gallery result.
        startActivityForResult(innerIntent, 1026);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes and results that carry no data.
        if (requestCode != 1026 || data == null)
            return;
        try {
            // The picked image is decoded with the same analyzeCallback, so a code in a gallery
            // image is routed exactly like a camera scan. Failures in path lookup or decoding are
            // only printed.
            String imagePath = ImageUtil.getImageAbsolutePath(this, data.getData());
            CodeUtils.analyzeBitmap(imagePath, analyzeCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class MyDialogOnClickListener implements DialogInterface.OnClickListener {
        private String mResult;
        public MyDialogOnClickListener(String result) {
            mResult = result;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button opens the URL with an ACTION_VIEW intent, and a missing
            // handler shows a toast. Either button ends with finish().
            if (which == DialogInterface.BUTTON_POSITIVE) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(mResult));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppUtil.showToastMsg(ScanCodeActivity.this, "无法打开该链接");
                }
            }

            finish();
        }
    }
}
