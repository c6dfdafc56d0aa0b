/*
 * Lets a screen pick or capture a photo, upload it, and pass the returned picture URL to a
 * CustomEditPhotoView. openPhotoActivity must run first: it records the target view in a static
 * field and keeps the Uri returned for a camera shot, which uploadPic falls back on when the
 * result Uri is null. uploadPic resolves the file path, rejects files over 2 MiB, posts the file
 * and, on a response with code "0", hands the URL to the stored view. The view reference is
 * cleared after every response or error.
 */
package com.quanorio.xianyou.buyer.util;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import com.quanorio.xianyou.buyer.view.eidt.CustomEditPhotoView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadPicUtil {
    /**
     * Callback the caller supplies to dismiss its loading indicator; uploadPic invokes it on size
     * rejection, on error and on response alike.
     */
    public interface CancleLoading {
        void cancle();
    }
    private static CustomEditPhotoView editPhotoView;
    /**
     * volatile pairs with the double-checked locking in getInstance so other threads see a fully
     * constructed instance.
     */
    private static volatile UploadPicUtil util;
    private UploadPicUtil() {
    }

    public static UploadPicUtil getInstance() {
        if (util == null) {
            synchronized (UploadPicUtil.class) {
                if (util == null) {
                    util = new UploadPicUtil();
                }
            }
        }
        return util;
    }


    public void uploadPic(Activity context, Uri data, CancleLoading cancleLoading) {
        // A null data means the picture came from the camera, so the Uri saved by the most recent
        // openPhotoActivity call is used.
        if (data == null) {
            this.imgUri = cameraUri;
        } else {
            this.imgUri = data;
        }

        String imagePath = ImageUtil.getImageAbsolutePath(context, imgUri);
        // Second lookup for Uris that the first helper cannot map to a path.
        if (imagePath == null) {
            imagePath = ImageUtil.getFilePathByFileUri(context, imgUri);
        }

        File file = new File(imagePath);
        long fileSize = FileUtils.getFileSize(file);
        LogUtil.logByD("文件大小"+fileSize);
        // The limit is 2*1024*1024 = 2,097,152 bytes; a file of 2,097,153 bytes is rejected with a
        // toast and no request is sent, while a reported size of 0 passes.
        if (fileSize != 0 && fileSize > 2*1024*1024) {
            cancleLoading.cancle();
            Toast.makeText(context,"上传图片请在2M以内",Toast.LENGTH_SHORT).show();
            return;
        }
        // Posts the file as a form part named "pictures" under the file's own name.
        HttpUtils.uploadFile("https://m-buyer.example/proxy/base/upload/uploadImgFile",
                "pictures",file.getName(),
                file, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.logByE(e.toString());
                cancleLoading.cancle();
                editPhotoView = null;
                Toast.makeText(context,"图片上传失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                cancleLoading.cancle();
                try {
                    JSONObject jsonObjectResult = new JSONObject(response);
                    // Only code "0" counts as success; any other code shows the server's msg. A
                    // body that is not JSON or lacks a "code" or "msg" field throws JSONException,
                    // which is only printed.
                    if ("0".equals(jsonObjectResult.getString("code"))) {
                        JSONObject jsonObjectData = jsonObjectResult.getJSONObject("data");
                        refreshView(jsonObjectData.getString("pictureURL"));
                    } else {
                        String errMsg = jsonObjectResult.getString("msg");
                        if (errMsg != null) {
                            Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                editPhotoView = null;
                LogUtil.logByD(response);
            }
        });
    }

    /**
     * Shows nothing when no view was registered, but still clears the field.
     */
    private void refreshView(String pictureUrl) {
       if (UploadPicUtil.editPhotoView != null) {
           editPhotoView.refreshUrl(pictureUrl);
       }
       editPhotoView = null;
    }
    private Uri imgUri;
    private Uri cameraUri;

    public void openPhotoActivity(Activity activity,CustomEditPhotoView view) {
        // A null view leaves any previously registered view in place.
        if(view != null) {
            UploadPicUtil.editPhotoView = view;
        }
        cameraUri = ActivityUtil.startPhotoActivityForResult(activity);
    }
}
