/*
 * Static helpers that build explicit Intents for the app's screens and start them, some plainly
 * and some for a result. Each result-returning helper fixes a request code (111, 1024, 1027, 1028,
 * 1035, 1036) that the caller's onActivityResult must match. Helpers taking a Fragment start
 * through it, so the result returns to that fragment. The two BySp helpers finish the current
 * activity after starting the next one. The photo helper is the only public one that returns a
 * value: the file Uri the camera writes to, which the caller keeps to read the picture later.
 */
package com.quanorio.xianyou.buyer.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.quanorio.xianyou.buyer.activity.GuiderActivity;
import com.quanorio.xianyou.buyer.activity.LoginActivity;
import com.quanorio.xianyou.buyer.activity.RegiThirdActivity;
import com.quanorio.xianyou.buyer.activity.ScanCodeActivity;
import com.quanorio.xianyou.buyer.activity.WebActivity;
import com.quanorio.xianyou.buyer.activity.WebActivityNew;
import com.quanorio.xianyou.buyer.activity.WebPayNewActivity;
import com.quanorio.xianyou.buyer.activity.company.fast.FastComMActivity;
import com.quanorio.xianyou.buyer.activity.company.manage.CompanyManageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityUtil {

    /**
     * 启动WebActivityNew
     */
    public static void startWebActivity(Activity activity, String data){
        Intent intent = new Intent(activity, WebActivityNew.class);
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }
    public static void startWebActivityNew(Fragment fragment, String url){
        Intent intent = new Intent(fragment.getActivity(), WebPayNewActivity.class);
        intent.putExtra("url", url);
        // Started from the fragment, so request code 111 comes back to the fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent,111);
    }

    /**
     * 启动WebActivity，注意销毁当前Activity
     */
    public static void startWebActivityBySp(Activity activity){
        Intent intent = new Intent(activity, WebActivity.class);
        Bundle bundle = new Bundle();
        // The payload is a JSON string whose config object holds the page url, stored in a Bundle
        // under the same "data" key that startWebActivity uses.
        bundle.putString("data", "{\"config\":{\"url\":\"http://m.mall.example/mobile-website-view/home\"}}");
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // Finishing after startActivity drops the caller from the back stack, so pressing back on
        // the web page does not return to it.
        activity.finish();
    }

    /**
     * 启动GuiderActivity，注意销毁当前Activity
     */
    public static void startGuiderActivityBySp(Activity activity){
        Intent intent = new Intent(activity, GuiderActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 启动LoginActivity，返回code
     */
    public static void startLoginActivityForResult(Fragment fragment){
        Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
        intent.putExtra("data", getLoginActivityParams(fragment.getActivity()));
        // Request code 1027 is delivered to this fragment's onActivityResult.
        fragment.startActivityForResult(intent, 1027);
    }

    /**
     * 启动RegiThirdActivity，返回code
     */
    public static void startRegiThirdActivityForResult(Activity activity,String phone,String phoneToken){
        Intent intent = new Intent(activity, RegiThirdActivity.class);
        intent.putExtra("mobile", phone);
        // The state extra is the fixed RegiThirdActivity.DYMANIC_STATE, while mobile and
        // phoneToken pass the caller's values through.
        intent.putExtra("state", RegiThirdActivity.DYMANIC_STATE);
        intent.putExtra("phoneToken", phoneToken);
        // The result comes back to the calling activity under code 1024.
        activity.startActivityForResult(intent, 1024);
    }

    private static String getLoginActivityParams(Context context){
        return "";
    }

    /**
     * 启动 扫码页面
     */
    public static void startScanCodeActivityForResult(Fragment fragment){
        Intent intent = new Intent(fragment.getActivity(), ScanCodeActivity.class);
        // Request code 1028 brings the scan result back to the fragment.
        fragment.startActivityForResult(intent, 1028);
    }

    /**
     * 启动 选择相册和相机
     */
    public static Uri startPhotoActivityForResult(Activity activity){
        //创建File对象，用于存储拍照后的图片
        File outputImage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");
        // mkdirs also creates any missing parent folders of the MyApp folder.
        if (!outputImage.exists())//如果该文件夹不存在，则进行创建
        {
            outputImage.mkdirs();//创建文件夹
        }
        // The millisecond timestamp gives each capture its own name, for example
        // IMG_123456789.jpg.
        File tempFile = new File(outputImage + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        //将File对象转换为Uri并启动照相程序
        Uri imageUri = Uri.fromFile(tempFile);//从文件中创建uri
        List<Intent> cameraIntents = new ArrayList<Intent>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        PackageManager packageManager = activity.getPackageManager();
        // Lists every installed activity that can take a photo; if there are none, the chooser
        // shows only the gallery choice.
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            // Each copy is pinned to one camera component so the chooser lists it as its own
            // entry, and each copy carries EXTRA_OUTPUT so the photo is written to tempFile.
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntents.add(intent);
        }
        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");
        // The gallery intent is the chooser's base and the camera intents are added as extra
        // initial entries. A gallery pick returns its own content Uri in the result, while a
        // camera shot is written to imageUri.
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "选择操作");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
        activity.startActivityForResult(chooserIntent, 1035);
        // Returned so the caller can hold it until onActivityResult receives code 1035.
        return imageUri;
    }
    /**
     * 启动 快速入驻
     */
    public static void startFastComMActivity(Activity activity){
        Intent intent = new Intent(activity, FastComMActivity.class);
        activity.startActivityForResult(intent, 1036);
    }
    /**
     * 启动 公司管理
     */
    public static void startCompanyManageActivity(Activity activity){
        Intent intent = new Intent(activity, CompanyManageActivity.class);
        // Uses the same request code 1036 as startFastComMActivity, so a caller that launches both
        // cannot tell their results apart by code alone.
        activity.startActivityForResult(intent, 1036);
    }
}
