package com.quanorio.xianyou.buyer.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageUtil {

    /**
     * 由图片 Uri 得到文件的绝对路径：file 直接取路径，content 查询媒体库的 _data 列
     */
    public static String getImageAbsolutePath(Context context, Uri imageUri) {
        if (context == null || imageUri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(imageUri.getScheme())) {
            return imageUri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(imageUri.getScheme())) {
            return getDataColumn(context, imageUri);
        }
        return null;
    }

    /**
     * 由 file Uri 得到路径，其它 Uri 取其路径部分
     */
    public static String getFilePathByFileUri(Context context, Uri uri) {
        String path = getImageAbsolutePath(context, uri);
        return path != null ? path : uri.getPath();
    }

    private static String getDataColumn(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException e) {
            LogUtil.logByE(e.toString());
        }
        return null;
    }
}
