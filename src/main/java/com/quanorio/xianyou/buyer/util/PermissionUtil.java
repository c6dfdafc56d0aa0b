/*
 * Runtime-permission helpers: version check, single-permission check, and requests from an
 * activity or a support Fragment.
 */
package com.quanorio.xianyou.buyer.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {
    /**
     * The request code that requestAllPermission sends and that the permission result callback
     * receives back.
     */
    public static final int REQUEST_ALL_PERMISSION = 1000;
    /**
     * 应用需要的权限：相机（扫码、拍照）、存储（图片、文件）、电话、定位
     */
    public static final String[] ALL_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    public static int getSystemVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean needRequestPermisstion() {
        // Runtime permissions exist from API 23 (M). Below that they are granted at install.
        return getSystemVersion() >= Build.VERSION_CODES.M;
    }

    public static boolean checkSelfPermission(Context context, String permission) {
        // True only when the permission is granted.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestAllPermission(Activity activity) {
        // Asks for all five permissions in one request, whether or not some are already granted.
        ActivityCompat.requestPermissions(activity, ALL_PERMISSIONS, REQUEST_ALL_PERMISSION);
    }

    public static void requestPermissionFromFragment(Fragment fragment, String permission, int requestCode) {
        // The result goes to the fragment's own onRequestPermissionsResult with requestCode.
        fragment.requestPermissions(new String[]{permission}, requestCode);
    }
}
