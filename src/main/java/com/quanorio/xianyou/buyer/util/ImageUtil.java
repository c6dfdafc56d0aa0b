/*
 * Turns image Uris from pickers and cameras into file-system paths. getImageAbsolutePath chooses a
 * strategy by scheme and document authority, and several branches end in getDataColumn, which
 * reads the _data column of the first matching row. getFilePathByFileUri falls back to the Uri's
 * own path when no file path is found.
 */
package com.quanorio.xianyou.buyer.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public class ImageUtil {

    /**
     * 由图片 Uri 得到文件的绝对路径：file 直接取路径，文档选择器的 Uri 按其文档 id 找到外部存储路径或
     * 媒体库、下载的记录，其它 content 查询其 _data 列
     */
    public static String getImageAbsolutePath(Context context, Uri imageUri) {
        if (context == null || imageUri == null) {
            return null;
        }
        // A file Uri already holds the path.
        if (ContentResolver.SCHEME_FILE.equals(imageUri.getScheme())) {
            return imageUri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(imageUri.getScheme())) {
            String authority = imageUri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // The document id has the form volume:relative path. "primary:DCIM/a.jpg" resolves
                // to the external storage directory plus DCIM/a.jpg, and any other volume maps to
                // /storage/<volume>/DCIM/a.jpg. The split limit of 2 keeps any later colons in the
                // path.
                String[] split = DocumentsContract.getDocumentId(imageUri).split(":", 2);
                File root = "primary".equalsIgnoreCase(split[0])
                        ? Environment.getExternalStorageDirectory() : new File("/storage", split[0]);
                return new File(root, split[1]).getPath();
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                String id = DocumentsContract.getDocumentId(imageUri);
                // Example: "raw:/storage/emulated/0/Download/x.jpg" yields the text after raw: as
                // the path.
                if (id.startsWith("raw:")) {
                    return id.substring("raw:".length());
                }
                if (TextUtils.isDigitsOnly(id)) {
                    return getDataColumn(context, ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(id)), null, null);
                }
            }
            if ("com.android.providers.media.documents".equals(authority)) {
                String[] split = DocumentsContract.getDocumentId(imageUri).split(":", 2);
                // Example: "image:42" becomes a query on the external images table with _id = 42.
                return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            }
            // Any other content Uri is queried directly for its _data column.
            return getDataColumn(context, imageUri, null, null);
        }
        // Schemes other than file and content give null.
        return null;
    }

    /**
     * 由 file Uri 得到路径，其它 Uri 取其路径部分
     */
    public static String getFilePathByFileUri(Context context, Uri uri) {
        String path = getImageAbsolutePath(context, uri);
        // When the lookup gives null, the Uri's own path is returned instead.
        return path != null ? path : uri.getPath();
    }

    /**
     * Gives null when the cursor is null or empty, or when the query or column lookup throws a
     * RuntimeException; getColumnIndexOrThrow throws if _data is missing. The exception is logged,
     * and try-with-resources closes the cursor.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException e) {
            LogUtil.logByE(e.toString());
        }
        return null;
    }
}
