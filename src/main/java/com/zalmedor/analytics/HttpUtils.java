/*
 * Sends an asynchronous GET, built by OkHttpUtils from a URL and a parameter map, and only logs
 * the outcome. Nothing is returned to the caller, so callers cannot tell whether an event arrived.
 */
package com.zalmedor.analytics;

import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class HttpUtils {


    /**
     * The raw Map supplies the query parameters, and the method returns before the request
     * finishes.
     */
    public static void sendGetMessage(String url, Map params) {

        GetBuilder getBuilder = OkHttpUtils.get().url(url);
        getBuilder.params(params);
        RequestCall requestCall = getBuilder.build();
        requestCall.execute(new StringCallback() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws IOException {
                // Logs the raw response before the superclass turns its body into the string
                // handed to onResponse.
                Log.d("SensorsonBuriedPoint", "" + response);
                return super.parseNetworkResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures are only logged, with no retry.
                Log.d("SensorsonError", "" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("SensorsonResponse", response);
            }
        });
    }
}
