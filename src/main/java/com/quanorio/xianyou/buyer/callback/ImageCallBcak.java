/*
 * okhttputils callback base that decodes the HTTP response body into a Bitmap; subclasses supply
 * only the success and error handling.
 */
package com.quanorio.xianyou.buyer.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * 图片回调：响应体解码为 Bitmap
 */
public abstract class ImageCallBcak extends Callback<Bitmap> {

    @Override
    public Bitmap parseNetworkResponse(Response response, int id) throws Exception {
        // BitmapFactory reads the whole body stream. It returns null rather than throwing when the
        // bytes are not a decodable image.
        return BitmapFactory.decodeStream(response.body().byteStream());
    }
}
