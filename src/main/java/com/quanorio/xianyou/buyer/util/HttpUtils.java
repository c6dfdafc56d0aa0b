/*
 * Wraps OkHttpUtils builders for GET, form POST, download and upload, and hands each result to the
 * caller's callback. Only the StringCallback GET and POST overloads without a header map attach a
 * Cookie header read from UserSP. The ImageCallBcak overloads, download, upload and the header-map
 * POST send none, so the overload that the callback type selects decides whether the session
 * cookie goes out.
 */
package com.quanorio.xianyou.buyer.util;

import com.quanorio.xianyou.buyer.BaseApplication;
import com.quanorio.xianyou.buyer.callback.ImageCallBcak;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Map;

public class HttpUtils {
    /**
     * get请求
     *
     * @param url    请求地址
     * @param params 请求参数
     * @param cb     回调
     */
    public static void sendGetMessage(String url, Map params, StringCallback cb) {
        UserSP userSP = UserSP.getInstance(BaseApplication.mApplicationContext);
        // The cookie is read on every call, so one saved after login applies to the next request.
        String cookie = userSP.getCookie();
        GetBuilder getBuilder = OkHttpUtils
                .get()
                .url(url)
                .addHeader("Cookie",cookie);
        getBuilder.params(params).build().execute(cb);
    }

    public static void sendGetMessage(String url, Map params, ImageCallBcak cb) {
        GetBuilder getBuilder = OkHttpUtils
                .get()
                .url(url);
        getBuilder.params(params).build().execute(cb);
    }


    /**
     * post请求
     * @param url 请求地址
     * @param params 请求参数
     * @param cb 回调
     */
    public static void sendPostMessage(String url, Map params, StringCallback cb){
        UserSP userSP = UserSP.getInstance(BaseApplication.mApplicationContext);
        String cookie = userSP.getCookie();
        PostFormBuilder postFormBuilder = OkHttpUtils
                .post()
                .url(url)
                .addHeader("Cookie",cookie);
        postFormBuilder.params(params).build().execute(cb);
    }

    public static void sendPostMessage(String url, Map params, ImageCallBcak cb){
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url);
        postFormBuilder.params(params).build().execute(cb);
    }

    /**
     * 下载文件
     * @param url
     * @param fileCallBack
     */
    public static void downloadFile(String url,FileCallBack fileCallBack){
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(fileCallBack);
    }

    /**
     * 上传文件
     * @param url
     * @param name
     * @param filename
     * @param file
     * @param cb
     */
    public static void uploadFile(String url,String name,String filename,File file,StringCallback cb){
        // Sends only the file part, under the form field name, with filename as the uploaded name;
        // no cookie or other parameters are added.
        OkHttpUtils.post()
                .addFile(name,filename,file)
                .url(url)
                .build()
                .execute(cb);
    }

    /**
     * 自带headers post提交
     * @param url 请求地址
     * @param headers headers参数
     * @param params 请求参数
     * @param cb 回调
     */
    public static void sendPostMessage(String url, Map headers, Map params, StringCallback cb){
        PostFormBuilder postFormBuilder = OkHttpUtils
                .post()
                .url(url);
        // The UserSP cookie is not added here; a caller that wants it must put it in headers.
        postFormBuilder.headers(headers)
                .params(params)
                .build()
                .execute(cb);
    }

}
