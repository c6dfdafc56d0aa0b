/*
 * Bridges JavaScript messages from a web page to native Android actions for one fragment view.
 * handle() reads each message's "type" and routes it to a handler. Some handlers answer the page's
 * WVJBResponseCallback at once, such as login state, stored location and logout. Others park the
 * callback in wvjbCallsMap under a request-code string and answer it later, when onActivityResult,
 * the payment Handler or an HTTP or OAuth callback delivers a result. WeChat payment results come
 * in through a WX_PAY_RESULT broadcast, so the host must call registerReciver and
 * unregisterReciver in pairs. Sharing, account binding, file viewing, dialing and photo picking
 * all go through the fragment from view.getFragment().
 */
package com.quanorio.xianyou.buyer.activity.web.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.quanorio.xianyou.buyer.activity.WebActivityNew;
import com.quanorio.xianyou.buyer.activity.company.manage.CompanyManageActivity;
import com.quanorio.xianyou.buyer.activity.web.view.IWebFragmentView;
import com.quanorio.xianyou.buyer.bean.PayResult;
import com.quanorio.xianyou.buyer.html.WVJBResponseCallback;
import com.quanorio.xianyou.buyer.util.ActivityUtil;
import com.quanorio.xianyou.buyer.util.AppUtil;
import com.quanorio.xianyou.buyer.util.GsonUtil;
import com.quanorio.xianyou.buyer.util.HttpUtils;
import com.quanorio.xianyou.buyer.util.LogUtil;
import com.quanorio.xianyou.buyer.util.PermissionUtil;
import com.quanorio.xianyou.buyer.util.UserSP;
import com.weltetia.jdpush.JDPushInterface;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPresenter {

    /**
     * WeChat SDK handle, created once in the constructor. weixinPay uses it to check that the
     * client is installed and to send the PayReq.
     */
    private final IWXAPI api;
    private IWebFragmentView view;
    /**
     * Pending bridge callbacks keyed by request code as a string: "1027" for login, "1028" for
     * scan, "1034" for bind card, plus payment codes that later come back as Message.what. Entries
     * are never removed here, so a later request with the same code replaces the earlier callback.
     */
    private HashMap<String, WVJBResponseCallback> wvjbCallsMap;
    private GetLocationHelper mGetLocationHelper;
    /**
     * Request code of the latest WeChat payment whose order data arrived. onWxPayResult posts it
     * as Message.what. It stays 0 until weixinPay gets a response, and the handler acts only on
     * 1030 and 1031.
     */
    private int WxRequestCode;
    /**
     * Time of the last accepted login request; handleLogin uses it to drop repeats that come
     * within 1500 ms.
     */
    private long lastMills;

    /**
     * The view must already return a fragment attached to a context, because the WeChat API is
     * built from that context here.
     */
    public WebPresenter(IWebFragmentView view) {
        this.view = view;
        wvjbCallsMap = new HashMap<>();
        //初始化微信支付api
        api = WXAPIFactory.createWXAPI(view.getFragment().getContext(), "YOUR_WX_APP_ID");
        //注册微信app
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Single entry point for page messages. data must be a JSON object with a "type". setLocation,
     * share and loadUrl read their payload from "data", while openNewWin, bindCard, bindQQOrWechat
     * and downloadPdf read "config". Unknown types and malformed JSON get no reply, so the page's
     * callback never fires for them.
     */
    public void handle(String data, WVJBResponseCallback callback) {
        LogUtil.logByD(data);


        try {
            JSONObject jsonObject = new JSONObject(data);
            String type = jsonObject.optString("type");

            Log.e("JS交互","++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
            Log.e("JS交互：type   ",type);
            Log.e("JS交互","----------------------------------------------------------");

            if ("isLogin".equals(type)) {
                handleIsLogin(callback);
            } else if ("login".equals(type)) {
                // Request code 1027 ties this login to the matching branch of onActivityResult,
                // which replies with the returned "tk" extra.
                handleLogin(1027, callback);
            } else if ("loginOut".equals(type)) {
                handleLoginOut(callback);
            } else if ("getLocation".equals(type)) {
                handleGetLocation(callback);
            } else if ("setLocation".equals(type)) {
                String jsData = jsonObject.optString("data");
                handleSetLocation(jsData, callback);
            } else if ("gps".equals(type)) {
                //gps 不做处理
            } else if ("share".equals(type)) {
                String jsData = jsonObject.optString("data");
                handleShare(jsData, callback);
            } else if ("voice".equals(type)) {
                //voice 不做处理
            } else if ("scan".equals(type)) {
                // onActivityResult answers code 1028 with the scanner's "result_string" extra, or
                // "" when that extra is absent.
                handleScan(1028, callback);
            } else if ("pay".equals(type)) {
                Log.e("新支付网址","++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
                Log.e("新支付网址：config:   ","pay");
                Log.e("新支付网址","----------------------------------------------------------");
            } else if ("openNewWin".equals(type)) {

                Log.e("JS交互","++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
                Log.e("JS交互：openNewWin   ",type);
                Log.e("JS交互","----------------------------------------------------------");

                handleOpenNewWin(callback, jsonObject.optString("config"));
            } else if ("bindCard".equals(type)) {
                // onActivityResult answers code 1034 with the "data" extra returned by the opened
                // page.
                handleBindCard(1034, jsonObject.optString("config"), callback);
            } else if ("bindQQOrWechat".equals(type)) {
                handleBindQQOrWechat(jsonObject.optString("config"), callback);
            } else if ("downloadPdf".equals(type)) {
                handleOpenPdf(jsonObject.optString("config"));
            }else if ("companyManage".equals(type)) {
                handOpenCompany();
            }else if ("loadUrl".equals(type)) {
                String config = jsonObject.optString("data");


                Log.e("新支付网址","++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
                Log.e("新支付网址：config:   ",config);
                Log.e("新支付网址","----------------------------------------------------------");
                // Opens the URL from "data" in a new web activity and replies at once with a fixed
                // string, without waiting for that page.
                ActivityUtil.startWebActivityNew(view.getFragment(),config);
                callback.callback("qqq");
            }
        } catch (JSONException e) {
            Log.e("JSONException 报错了！！","++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
            Log.e("JSONException 报错了！！：   ",e.toString());
            Log.e("JSONException 报错了！！","----------------------------------------------------------");

            e.printStackTrace();
        }
    }

    /**
     * Chooses between two company screens using the saved flag, which handleLoginOut resets to
     * true. onActivityResult makes the same choice after a successful login.
     */
    private void handOpenCompany() {
        if(UserSP.getInstance(view.getFragment().getContext()).getShowFastCompany()){
            ActivityUtil.startFastComMActivity(view.getFragment().getActivity());
        }else {
            ActivityUtil.startCompanyManageActivity(view.getFragment().getActivity());
        }

    }

    private void handleOpenPdf(String path) {
        path = AppUtil.formatUrl(path);
        final boolean isPdf = path.endsWith(".pdf");
        String fileName = isPdf?"temp.pdf":"temp.jpg";
        HttpUtils.downloadFile(path, new FileCallBack
                (view.getFragment().getActivity().getExternalCacheDir().getAbsolutePath(), fileName) {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logByE(e.toString());

            }

            @Override
            public void onResponse(File response, int id) {
                //调用第三方应用去打开文件
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The viewer gets a direct file Uri pointing at the downloaded file in the cache
                // dir.
                Uri uri = Uri.fromFile(response);
                if(isPdf){
                    intent.setDataAndType(uri, "application/pdf");
                }else {
                    intent.setDataAndType(uri, "image/*");
                }
                view.getFragment().getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Runs deleteAuthorize before asking for platform info, so any stored QQ or WeChat
     * authorization is revoked first. Config "type" 1 selects QQ and 2 selects WeChat; any other
     * value does nothing. Results go through MyUMAuthListener to bindQQOrWechat, which answers the
     * callback.
     */
    private void handleBindQQOrWechat(String config, WVJBResponseCallback callback) {
        deleteAuthorize();
        try {
            JSONObject jsonObject = new JSONObject(config);
            int type = jsonObject.optInt("type");
            if (type == 1) {
                UMShareAPI.get(view.getFragment().getContext()).getPlatformInfo(view.getFragment().getActivity(), SHARE_MEDIA.QQ, new MyUMAuthListener(callback));
            } else if (type == 2) {
                UMShareAPI.get(view.getFragment().getContext()).getPlatformInfo(view.getFragment().getActivity(), SHARE_MEDIA.WEIXIN, new MyUMAuthListener(callback));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the callback under requstCode before starting the page, so the reply in
     * onActivityResult can find it. The raw config string is passed to WebActivityNew as its
     * "data" extra.
     */
    private void handleBindCard(int requstCode, String config, WVJBResponseCallback callback) {
        wvjbCallsMap.put(String.valueOf(requstCode), callback);
        Intent intent = new Intent(view.getFragment().getContext(), WebActivityNew.class);
        intent.putExtra("data",config);
        view.getFragment().startActivityForResult(intent, requstCode);
    }

    private void handleOpenNewWin(WVJBResponseCallback callback, String config) {
        // The callback is neither stored nor answered, so the page gets no reply for openNewWin.
        ActivityUtil.startWebActivity(view.getFragment().getActivity(), config);
    }

    /**
     * Login state depends only on whether a cookie is stored locally; no server check is made.
     */
    private void handleIsLogin(WVJBResponseCallback callback) {
        if (TextUtils.isEmpty(UserSP.getInstance(view.getFragment().getContext()).getCookie())) {
            //未登录
            callback.callback("1");
        } else {
            //已登录
            callback.callback("0");
        }
    }

    /**
     * Debounce example: a call at t=1000 is accepted, one at t=2200 is dropped (1200 < 1500), and
     * one at t=2600 is accepted (1600). Dropped calls return without replying and leave the
     * earlier stored callback in place.
     */
    private void handleLogin(int requestCode, WVJBResponseCallback callback) {
        //1.5秒内不重复响应
        long nowMills = System.currentTimeMillis();
        if(nowMills - lastMills < 1500){

            return;
        }else {
            lastMills = nowMills;
        }
        wvjbCallsMap.put(String.valueOf(requestCode), callback);
        ActivityUtil.startLoginActivityForResult(view.getFragment());
    }

    /**
     * Stores the callback under the code that onActivityResult answers for scan results.
     */
    private void handleScan(int requstCode, WVJBResponseCallback callback) {
        wvjbCallsMap.put(String.valueOf(requstCode), callback);
        ActivityUtil.startScanCodeActivityForResult(view.getFragment());
    }

    /**
     * Clears login state in order: reset the company-screen flag, revoke third-party
     * authorization, wipe the cookie and company id, unbind push, then clear the pin and reply.
     */
    private void handleLoginOut(WVJBResponseCallback callback) {
        UserSP.getInstance(view.getFragment().getContext()).setShowFastCompany(true);
        deleteAuthorize();

        UserSP.getInstance(view.getFragment().getContext()).setCookie("");
        UserSP.getInstance(view.getFragment().getContext()).setCompanyId(-1L);
        // Must run before "pin" is set to null below, because it reads the pin, device model and
        // device token to unbind this device.
        JDPushInterface.unBindClientId(view.getFragment().getContext(),
                UserSP.getInstance(view.getFragment().getContext()).getInt("deviceModle", 0),
                UserSP.getInstance(view.getFragment().getContext()).getString("pin", null),
                UserSP.getInstance(view.getFragment().getContext()).getString("deviceToken", null));
        UserSP.getInstance(view.getFragment().getContext()).putString("pin",null);
        UserSP.getInstance(view.getFragment().getContext()).putBoolean("pin_bind_succ", false);
        AppUtil.cleanCookie();
        callback.callback("退出成功");
    }
    // 删除授权：

    private void deleteAuthorize() {
        // Only platforms that the SDK reports as authorized are revoked; authListener only logs
        // the outcome.
        if (UMShareAPI.get(view.getFragment().getActivity()).isAuthorize(view.getFragment().getActivity(), SHARE_MEDIA.WEIXIN))
            UMShareAPI.get(view.getFragment().getActivity()).deleteOauth(view.getFragment().getActivity(), SHARE_MEDIA.WEIXIN, authListener);
        if (UMShareAPI.get(view.getFragment().getActivity()).isAuthorize(view.getFragment().getActivity(), SHARE_MEDIA.QQ))
            UMShareAPI.get(view.getFragment().getActivity()).deleteOauth(view.getFragment().getActivity(), SHARE_MEDIA.QQ, authListener);
    }

    /**
     * Returns the raw string saved by handleSetLocation. When nothing is stored it returns "[]",
     * so the page still gets JSON array text.
     */
    public void handleGetLocation(WVJBResponseCallback callback) {
        String location = UserSP.getInstance(view.getFragment().getContext()).getString("location", "");
        if (location.isEmpty()) {
            location = "[]";
        }
        LogUtil.logByD("getLocation: " + location);
        callback.callback(location);
    }

    private void handleSetLocation(String data, WVJBResponseCallback callback) {
        LogUtil.logByD("setLocation: " + data);
        // The payload is stored as given, without parsing; the reply is the integer 0, not a
        // string.
        UserSP.getInstance(view.getFragment().getContext()).putString("location", data);
        callback.callback(0);
    }

    private void handlePay(WVJBResponseCallback callback, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int payType = jsonObject.optInt("payType");
            String paymentId = jsonObject.optString("paymentId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the callback, then posts the paymentId with platform 20 and trade type APP. The
     * response is parsed into PayResult and copied field by field into a PayReq. The WeChat app
     * reports the outcome through the WX_PAY_RESULT broadcast, which leads to handleWxPayResult.
     */
    private void weixinPay(final int requestCode, String paymentId, WVJBResponseCallback callback) {
        wvjbCallsMap.put(String.valueOf(requestCode), callback);
        Map<String, String> params = new HashMap<>();
        params.put("platformId", "20");
        params.put("paymentId", paymentId);
        params.put("tradeType", "APP");
        HttpUtils.sendPostMessage("https://gw.shop.example//finance/mall/payment/app/weixin/assembleWeiXinPayAppData", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logByE(e.toString());

            }

            @Override
            public void onResponse(String response, int id) {

                // Set whenever any response arrives, even one that later fails to parse. The
                // broadcast result is then routed to this request's callback.
                WxRequestCode = requestCode;
                if (response != null) {
                    final PayResult payResult = GsonUtil.parseJsonToBean(response, PayResult.class);
                    if (payResult != null && payResult.getData() != null) {
                        //封装请求参数
                        PayReq req = new PayReq();


                        PayResult.DataBean data = payResult.getData();
                        req.appId = data.getAppId();
                        req.partnerId = data.getPartnerId();
                        req.prepayId = data.getPrepayId();
                        req.packageValue = data.getPackageX();
                        req.nonceStr = data.getNonceStr();
                        req.timeStamp = data.getTimeStamp();
                        req.sign = data.getSign();
                        LogUtil.logByD("PAY_GET", req.toString());
                        // If WeChat is missing, the user sees a toast and the stored callback
                        // stays unanswered.
                        if (!api.isWXAppInstalled()) {
                            AppUtil.showToastMsg(view.getFragment().getContext(),"您还未安装微信客户端,请先安装微信客户端");
                            return;
                        }
                        api.sendReq(req);
                    } else {

                        // A response without data is only logged; the page gets no reply.
                        LogUtil.logByD("PAY_GET", "返回错误" + (payResult != null ? payResult.getMsg() : null));

                    }
                }
            }
        });

    }

    /**
     * msg.what selects the stored callback, and msg.obj carries the errCode that onWxPayResult
     * boxed as an Integer. Codes 0, -1 and -2 get a message; any other code, such as -9999 from a
     * broadcast without errCode, gets an empty msg. A callback must be stored under msg.what.
     */
    private void handleWxPayResult(Message msg) {
        WVJBResponseCallback wvjbResponseCallback = wvjbCallsMap.get(String.valueOf(msg.what));
        int errCode = (int) msg.obj;
        String payMsg = "";
        JSONObject jsonObject = new JSONObject();
        try {
            switch (errCode) {
                case 0:
                    payMsg = "支付成功";
                    break;
                case -1:
                    payMsg = "订单信息错误";
                    break;
                case -2:
                    payMsg = "用户取消";
                    break;
            }
            jsonObject.put("code", errCode);
            jsonObject.put("msg", payMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.logByD("PAY_GET", errCode + "");
        wvjbResponseCallback.callback(jsonObject.toString());
    }

    /**
     * msg.obj must be a Map whose "resultStatus" parses as an int. 9000 maps to code 0, 8000 and
     * 6004 map to 1, 6001 maps to -2, and anything else maps to -1; every case except 9000 uses
     * "memo" as msg. Example: "6001" replies {"code":-2,"msg":<memo>}.
     */
    private void handleAliPayResult(Message msg) {
        WVJBResponseCallback wvjbResponseCallback = wvjbCallsMap.get(String.valueOf(msg.what));
        Map<String, String> map = (Map<String, String>) msg.obj;
        int resultStatus = Integer.parseInt(map.get("resultStatus"));
        String payMsg;
        JSONObject jsonObject = new JSONObject();
        try {
            switch (resultStatus) {
                case 9000:
                    //支付成功
                    jsonObject.put("code", 0);
                    jsonObject.put("msg", "支付成功");
                    break;
                case 8000:
                    payMsg = map.get("memo");
                    jsonObject.put("code", 1);
                    jsonObject.put("msg", payMsg);
                    break;
                case 6004:
                    payMsg = map.get("memo");
                    jsonObject.put("code", 1);
                    jsonObject.put("msg", payMsg);
                    break;
                case 6001:
                    payMsg = map.get("memo");
                    jsonObject.put("code", -2);
                    jsonObject.put("msg", payMsg);
                    break;
                default:
                    payMsg = map.get("memo");
                    jsonObject.put("code", -1);
                    jsonObject.put("msg", payMsg);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.logByD(jsonObject.toString());
        wvjbResponseCallback.callback(jsonObject.toString());
    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter, so
     * payment replies run there. Only 1030 and 1031 are dispatched; any other what is ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1030) {
                handleAliPayResult(msg);
            } else if (msg.what == 1031) {
                handleWxPayResult(msg);
            }
        }
    };

    /**
     * The bridge callback is never answered here; share outcomes show only as toasts from
     * umShareListener. When neither storage permission is granted, write permission is requested
     * with code 100 and no share board opens, so the page has to send "share" again.
     */
    private void handleShare(String data, WVJBResponseCallback callback) {
        if (PermissionUtil.needRequestPermisstion()) {
            boolean hasWriteStoragePermission = PermissionUtil.checkSelfPermission(view.getFragment().getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean hasReadStoragePermission = PermissionUtil.checkSelfPermission(view.getFragment().getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission || hasReadStoragePermission) {
                handleShare(data);
            } else {
                // Below API 17 nothing is requested, so the call simply ends.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    PermissionUtil.requestPermissionFromFragment(view.getFragment(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            100);
                }
            }
        } else {
            handleShare(data);
        }
    }

    /**
     * Opens a board with four platforms. The JSON payload is parsed only after a platform is
     * tapped, so a malformed payload shows up only in the log at that point.
     */
    private void handleShare(String data) {
        mShareAction = new ShareAction(view.getFragment().getActivity());
        mShareAction.setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
        mShareAction.setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                // WeChat Moments needs the WeChat client and QZone needs the QQ client. When the
                // client is missing, the tap shows a toast and shares nothing.
                if ((share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) &&
                        !UMShareAPI.get(view.getFragment().getContext()).isInstall(view.getFragment().getActivity(),
                                SHARE_MEDIA.WEIXIN)) {
                    AppUtil.showToastMsg(view.getFragment().getContext(), "请安装微信客户端");
                    return;
                } else if ((share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) &&
                        !UMShareAPI.get(view.getFragment().getContext()).isInstall(view.getFragment().getActivity(),
                                SHARE_MEDIA.QQ)) {
                    AppUtil.showToastMsg(view.getFragment().getContext(), "请安装腾讯QQ客户端");
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    UMWeb web = new UMWeb(jsonObject.optString("url"));
                    String shareTitle = jsonObject.optString("title");
                    web.setTitle(shareTitle);
                    web.setDescription(jsonObject.optString("shareContent"));
                    String imageUrl = jsonObject.optString("imageURL");
                    if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
                        if ("醉美仙作".equals(shareTitle)) {
                            if (!imageUrl.startsWith("http")) {
                                imageUrl = "http:" + imageUrl;
                            }
                        } else {
                            imageUrl = AppUtil.formatUrl(imageUrl);
                        }

                        web.setThumb(new UMImage(view.getFragment().getActivity(), imageUrl));
                    }

                    // Permission code 123 is not awaited; the share below runs in the same call
                    // whatever the user answers.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
                                .permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest
                                .permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP,
                                Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};
                        ActivityCompat.requestPermissions(view.getFragment().getActivity(), mPermissionList, 123);
                    }

                    // A new ShareAction targets only the tapped platform, and its results go to
                    // umShareListener.
                    new ShareAction(view.getFragment().getActivity()).withMedia(web)
                            .setPlatform(share_media).setCallback(umShareListener).share();
                } else {
                    LogUtil.logByE("data == null");
                }
            }
        });
        mShareAction.open();
    }

    /**
     * Holds the board built by the latest handleShare(data); each call replaces it.
     */
    private ShareAction mShareAction;

    /**
     * Returns true when this presenter consumed the result. Codes 1027, 1028 and 1029 count only
     * with RESULT_OK, while 1034 always counts. Any other code, including 1035 from take(),
     * returns false so the caller can handle it. Example: a scan with RESULT_OK but no extras
     * sends no reply and still returns true.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        WVJBResponseCallback wvjbResponseCallback = wvjbCallsMap.get(String.valueOf(requestCode));
        if (requestCode == 1027) {
            if (resultCode == Activity.RESULT_OK) {
                // With RESULT_OK the returned Intent is expected to be non-null.
                String callbackStr = data.getStringExtra("tk");
                if (wvjbResponseCallback != null) {
                    wvjbResponseCallback.callback(callbackStr);
                }
                // After the token reaches the page, the user is taken to a company screen chosen
                // as in handOpenCompany.
                if(UserSP.getInstance(view.getFragment().getContext()).getShowFastCompany()){
                    ActivityUtil.startFastComMActivity(view.getFragment().getActivity());
                }else {
                    ActivityUtil.startCompanyManageActivity(view.getFragment().getActivity());
                }

                return true;
            }
        } else if (requestCode == 1028) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (wvjbResponseCallback != null) {
                        wvjbResponseCallback.callback(bundle.getString("result_string", ""));
                    }

                }
                return true;
            }
        } else if (requestCode == 1029) {
            if (resultCode == Activity.RESULT_OK) {
                String callbackStr = data.getStringExtra("voice");
                if (wvjbResponseCallback != null) {
                    wvjbResponseCallback.callback(callbackStr);
                }
                return true;
            }
        } else if (requestCode == 1034) {
            if (resultCode == Activity.RESULT_OK) {
                String callbackStr = data.getStringExtra("data");
                LogUtil.logByD(callbackStr);
                if (wvjbResponseCallback != null) {
                    wvjbResponseCallback.callback(callbackStr);
                }
                LogUtil.logByD(callbackStr);
            } else if (resultCode == Activity.RESULT_CANCELED) {

                // A cancelled binding shows a toast and leaves the page's callback unanswered.
                AppUtil.showToastMsg(view.getFragment().getContext(), "绑卡取消");
            }
            return true;
        }
        return false;
    }


    /**
     * Turns share outcomes into view toasts. onError toasts only when a Throwable is supplied.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtil.logByD("plat", "platform" + platform);

            view.onShowSuccToast("分享成功");

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                LogUtil.logByE("throw:" + t.getMessage());
                view.onShowErrorToast("分享失败");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            view.onShowErrorToast("分享取消");
        }
    };

    /**
     * Safe entry point from any thread: it posts through handler, so handleWxPayResult runs on the
     * handler's thread. The callback is routed by WxRequestCode, and only the value 1031 reaches
     * handleWxPayResult.
     */
    public void onWxPayResult(int errorCode) {
        Message message = handler.obtainMessage();
        message.what = WxRequestCode;
        message.obj = errorCode;
        handler.sendMessage(message);
    }

    public void callPhone(String phoneNum) {
        if (PermissionUtil.checkSelfPermission(view.getFragment().getContext().getApplicationContext(),
                Manifest.permission.CALL_PHONE)) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            String number = phoneNum.substring(phoneNum.lastIndexOf("/") + 1);
            Uri data = Uri.parse("tel:" + number.substring(number.indexOf(":") + 1));
            intent.setData(data);
            LogUtil.logByD("URL_CALL_PHONE", phoneNum);
            view.getFragment().getActivity().startActivity(intent);
        } else {
            PermissionUtil.requestPermissionFromFragment(view.getFragment(),
                    Manifest.permission.CALL_PHONE, 1);
        }
    }

    /**
     * Turns the WeChat result broadcast into onWxPayResult; a missing errCode extra becomes -9999.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("WX_PAY_RESULT".equals(action)) {
                int code = intent.getIntExtra("errCode", -9999);
                onWxPayResult(code);
            }

        }
    };

    /**
     * Must be paired with unregisterReciver on the same activity; unregistering a receiver that
     * was never registered throws IllegalArgumentException.
     */
    public void registerReciver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("WX_PAY_RESULT");
        view.getFragment().getActivity().registerReceiver(mBroadcastReceiver, filter);
    }

    public void unregisterReciver() {
        view.getFragment().getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Used only by deleteAuthorize; it logs the revoke outcome and nothing else.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LogUtil.logByD(platform + "取消授权成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LogUtil.logByD(platform + "取消授权失败" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    /**
     * Carries the page's callback from the OAuth request through to bindQQOrWechat.
     */
    private class MyUMAuthListener implements UMAuthListener {
        private WVJBResponseCallback mCallback;

        public MyUMAuthListener(WVJBResponseCallback mCallback) {
            this.mCallback = mCallback;
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            //只记录字段名，不记录授权信息的值
            String res = "";
            // Builds a list of key names only, one per line.
            for (String key : data.keySet()) {
                res += key + "\n";
            }
            LogUtil.logByD(res);
            // QQ is bound by its "unionid" with bindType "1" and WeChat by its "openid" with "2".
            // Both values are sent in the server's "openid" parameter.
            if (platform == SHARE_MEDIA.QQ) {
                bindQQOrWechat(data.get("unionid"), "1", mCallback);
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                bindQQOrWechat(data.get("openid"), "2", mCallback);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Assumes the SDK passes a non-null Throwable, since its message is read directly.
            AppUtil.showToastMsg(view.getFragment().getContext(), "错误" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            AppUtil.showToastMsg(view.getFragment().getContext(), "授权取消");
        }
    }

    /**
     * Posts the account id and bind type. A server code of 0 replies "" to the page; any other
     * code shows the server's msg as a toast. Network errors also only show a toast, so on failure
     * the page gets no reply.
     */
    private void bindQQOrWechat(final String openid, final String bindType, final WVJBResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("platformId", "20");
        params.put("openid", openid);
        params.put("bindType", bindType);
        HttpUtils.sendPostMessage("https://gw.shop.example/passport/login/accountLoginBind", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logByE(e.toString() + "id：" + id);
                AppUtil.showToastMsg(view.getFragment().getContext(), "错误", "atti");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");

                    if (code == 0) {
                        callback.callback("");
                    } else {
                        AppUtil.showToastMsg(view.getFragment().getContext(), msg, "atti");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Returns the camera's target Uri, which the caller must keep: the photo is written to
     * EXTRA_OUTPUT, and request code 1035 is not handled by onActivityResult here. Example target:
     * Pictures/MyApp/IMG_<millis>.jpg.
     */
    public Uri take() {

        File outputImage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");
        if (!outputImage.exists()) {
            outputImage.mkdirs();
        }

        Uri imageUri;
        File pictureFile = new File(outputImage + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        imageUri = Uri.fromFile(pictureFile);

        List<Intent> cameraIntents = new ArrayList<>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = view.getFragment().getActivity().getPackageManager();
        // Builds one explicit intent per camera activity, so each shows as its own chooser entry
        // and all write to the same Uri.
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntents.add(intent);
        }


        // 添加文件选择器

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Chooser of filesystem options.
        Intent chooserIntent = Intent.createChooser(intent, "选择操作");
        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
        view.getFragment().startActivityForResult(chooserIntent, 1035);
        return imageUri;
    }
}
