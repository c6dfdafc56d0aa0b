/*
 * Lets the user take a camera photo or pick a gallery image, shows it in an in-app clip view sized
 * to a square frame, and saves the clipped result as a JPEG. onCreate reads the "Id" extra,
 * prepares the output directory and the fixed temp.jpg URI, then launches the camera or the
 * picker. onActivityResult receives that reply and calls cropImageUriInApp, which loads the image
 * into the ClipImageView and sizes the ClipView frame. usePic must run after that load: it clips
 * the bitmap, overwrites temp.jpg and returns the file URI to the caller as "picUrl".
 */
package com.quanorio.xianyou.buyer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.util.AppUtil;
import com.quanorio.xianyou.buyer.view.ClipImageView;
import com.quanorio.xianyou.buyer.view.ClipView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class PicEditActivity extends BaseNativeActivity {
    /**
     * Request codes shared by startActivityForResult and onActivityResult; the camera reply
     * arrives as TAKE_BIG_PICTURE and the gallery reply as CHOOSE_BIG_PICTURE. The values 1 and 2
     * are also compared with the Id extra in onCreate.
     */
    private static final int TAKE_BIG_PICTURE = 1;
    private static final int CROP_BIG_PICTURE = 2;
    private static final int CHOOSE_BIG_PICTURE = 3;
    private static final String IMAGE_FILE_PATH = Environment.getExternalStorageDirectory()
            .getPath() + "/b2bimg/";
    /**
     * One fixed file backs every pick: the camera writes it through EXTRA_OUTPUT, usePic
     * overwrites it, and its URI is what the caller receives, so each edit replaces the previous
     * image.
     */
    private static final String IMAGE_FILE_LOCATION = "file://"
            + IMAGE_FILE_PATH + "temp.jpg";
    private int Id;
    private Uri imageUri;
    private ClipView clipView;
    private ClipImageView imageView;
    /**
     * Clip frame size in pixels, handed to both clip views.
     */
    private int spaceX, spaceY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_edit);
        Intent intent = getIntent();
        Id = intent.getIntExtra("Id", 0);
        initSomeDataForUploadImage();
        // With a "Head" extra the frame is 140 by 140; otherwise it is a square as wide as the
        // screen, for example 1080 by 1080 on a screen reported as 1080 wide, with the height
        // ignored.
        if (intent.hasExtra("Head")) {
            spaceX = spaceY = 140;
        } else {
            Point point = AppUtil.getScreenResolution(this);
            Log.e("GAO", point.x + "point," + point.y);
            spaceX = point.x;
            spaceY = point.x;
        }
        // Id 1 opens the picker and Id 2 the camera; any other value, including the default 0,
        // launches nothing and no image is loaded.
        if (Id == TAKE_BIG_PICTURE) {
            // 从相册选择
            chooseBigPic();

        } else if (Id == TAKE_BIG_PICTURE + 1) {
            // 拍照
            takeaBigPhoto();
        }
    }

    /**
     * Must run before either launch so that imageUri is set and the b2bimg directory exists for
     * the camera to write into.
     */
    private void initSomeDataForUploadImage() {
        imageUri = Uri.parse(IMAGE_FILE_LOCATION);
        File outputImage = new File(IMAGE_FILE_PATH);
        // 判断文件夹是否存在,如果不存在就创建，否则不创建
        if (!outputImage.exists()) {
            // 创建文件夹
            outputImage.mkdirs();
        }
    }

    /**
     * 照相获取图片
     */
    protected void takeaBigPhoto() {
        Intent cropImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 将拍照结果保存至imageUri中
        cropImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(cropImageIntent, TAKE_BIG_PICTURE);
    }

    /**
     * 选择图片开始截图
     */
    protected void chooseBigPic() {
        Intent picIntent = new Intent(Intent.ACTION_PICK);
        picIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(picIntent, CHOOSE_BIG_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed replies are dropped, leaving the activity open on whatever it
        // already showed.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // The camera wrote the photo to imageUri, so that same URI is shown for clipping.
            case TAKE_BIG_PICTURE:
                cropImageUriInApp(imageUri, imageUri, spaceX, spaceY,
                        CROP_BIG_PICTURE);
                break;
            case CROP_BIG_PICTURE:
                // Reached only by a reply to CROP_BIG_PICTURE, as started by cropImageUri; the
                // cropped image is already at imageUri, so only its URI is returned.
                if (imageUri != null) {
                    Intent intent = new Intent();
                    intent.putExtra("picUrl", imageUri.toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case CHOOSE_BIG_PICTURE:
                // A picker reply without data means no image was chosen.
                if (data == null) {
                    AppUtil.showToastMsg(this, "取消上传");
                    return;
                }
                if (resultCode == RESULT_OK) {
                    if (!Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        AppUtil.showToastMsg(this, "SD卡不可用");
                        return;
                    }
                    try {
                        // The picked content URI is only displayed; the clipped result still goes
                        // to imageUri when usePic runs.
                        cropImageUriInApp(data.getData(), imageUri, spaceX, spaceY,
                                CROP_BIG_PICTURE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtil.showToastMsg(this, "照片获取失败");
                    }
                } else {
                    AppUtil.showToastMsg(this, "照片获取失败");
                }
                break;
        }
    }


    /**
     * Works by display only: both views get the same border width and height so the frame and the
     * image's clip area agree, and ImageLoader loads the input asynchronously. outputUri and
     * requestCode are not used here.
     */
    private void cropImageUriInApp(Uri inputUri, Uri outputUri, int outputX, int outputY, int requestCode) {
        imageView = findViewById(R.id.src_pic);
        imageView.setBorderwidth(outputX);
        imageView.setBorderheight(outputY);

        ImageLoader.getInstance().displayImage(inputUri.toString(), imageView);
        clipView = findViewById(R.id.clipview);
        clipView.setBorderwidth(outputX);
        clipView.setBorderheight(outputY);
    }

    private void cropImageUri(Uri inputUri, Uri outputUri, int outputX,
                              int outputY, int requestCode) {
        Log.i("GAO-PIC", "requestCode  + " + requestCode);
        Log.i("GAO-PIC", "cropImageUri in + " + inputUri);
        Log.i("GAO-PIC", "cropImageUri out + " + outputUri);
        // Hands cropping to an external crop activity: aspect 1:1, scaled to outputX by outputY,
        // written as JPEG to outputUri rather than returned in the intent, with the reply coming
        // back under requestCode.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(inputUri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("output", outputUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }


    /**
     * 解析BitMap
     */
    private Bitmap decodeUriAsBitmap(Uri imageUri) {
        Bitmap bitmap = null;
        try {
            // Returns null both when the URI cannot be opened and when BitmapFactory cannot decode
            // the stream.
            bitmap = BitmapFactory.decodeStream(getContentResolver()
                    .openInputStream(imageUri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * 使用照片事件
     */
    public void usePic(View view) {
        try {
            // Throws if no image was loaded yet, because imageView is assigned only in
            // cropImageUriInApp; the catch below turns that into a toast and the activity stays
            // open.
            Bitmap bitmap = imageView.clip();

            File f = new File(IMAGE_FILE_PATH
                    + "temp.jpg");
            FileOutputStream fos = new FileOutputStream(f);
            try {
                // Quality 100 keeps JPEG loss minimal; the finally closes the stream even if
                // compress or flush throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.showToastMsg(this, "照片获取失败");
            return;
        }

        // Reached only when the write succeeded. The caller receives the fixed URI of the file.
        Intent intent = new Intent();
        intent.putExtra("picUrl", imageUri.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 取消编辑图片事件
     */
    public void cancel(View view) {
        finish();
    }

}
