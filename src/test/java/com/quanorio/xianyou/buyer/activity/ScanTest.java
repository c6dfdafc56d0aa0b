/*
 * Tests the QR scan screen with real pixels (native graphics mode). It covers decoding album
 * pictures, confirming or refusing a PC login by scan, and clipping photos in the picture editor.
 * The test writes pictures with ZXing and ImageIO into the app's cache directory. It then delivers
 * them as album or camera results through the shadow activity, without starting any real picker.
 */
package com.quanorio.xianyou.buyer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.TestSupport;
import com.quanorio.xianyou.buyer.view.ClipImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Scanning album pictures, PC login by scan and the picture editor; real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.stubServer();
    }

    /** A picture file holding text as a QR code, or a blank picture for null. */
    private static Uri picture(String text) throws Exception {
        // The picture is 240x240, black where the QR matrix bit is set and white elsewhere. With
        // null text there is no matrix, so the whole picture is white and holds no code.
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        BitMatrix matrix = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                image.setRGB(x, y, matrix != null && matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // Written under the app's cache directory and returned as a file: Uri.
        File file = File.createTempFile("scan", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }

    /** Opens the scan screen and picks the picture from the album. */
    private static ScanCodeActivity scan(Uri picture) {
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        assertNotNull(scan.findViewById(R.id.fl_my_container));
        TestSupport.click(scan, R.id.btn_album);
        // Takes the album request out of the for-result queue.
        ShadowActivity.IntentForResult album = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        // Robolectric records a started-for-result activity in the plain started queue as well.
        // Removing it here means later reads of that queue see only starts made after the picture
        // is decoded.
        shadowOf(scan).getNextStartedActivity();
        shadowOf(scan).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // Runs the decoding work posted by the result before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
        return scan;
    }

    @Test
    public void aPortalLinkReturnsAnOtherLinkAsksFirstAndABadPictureFails() throws Exception {
        // A link to the portal host is returned as "result_string", and the screen finishes.
        ScanCodeActivity portal = scan(picture("http://m.market-portal.example/goods/8"));
        assertTrue(portal.isFinishing());
        assertEquals("http://m.market-portal.example/goods/8", shadowOf(portal).getResultIntent().getStringExtra("result_string"));

        ScanCodeActivity other = scan(picture("http://www.example.org/x"));
        // A link to any other host first shows a dialog that quotes it. The positive button then
        // opens that link.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(((TextView) ask.findViewById(android.R.id.message)).getText().toString().contains("http://www.example.org/x"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("http://www.example.org/x"), shadowOf(other).getNextStartedActivity().getData());

        scan(picture(null));
        assertEquals("扫描失败", ShadowToast.getTextOfLatestToast());

        // Plain text opens nothing: the user is told so and the screen closes.
        ScanCodeActivity text = scan(picture("store 8"));
        // From here on, starting an activity that nothing resolves throws
        // ActivityNotFoundException, the case that should produce the "cannot open" toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("无法打开该链接", ShadowToast.getTextOfLatestToast());
        assertTrue(text.isFinishing());
    }

    /**
     * The scan screen opens the confirm screen with a plain start, not a start for a result, and
     * passes "0" as the code extra.
     */
    private PcLoginActivity pcLogin(String qr) throws Exception {
        ScanCodeActivity scan = scan(picture(qr));
        TestSupport.await(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(scan).getNextStartedActivity();
        assertEquals("0", confirm.getStringExtra("code"));
        return Robolectric.buildActivity(PcLoginActivity.class, confirm).setup().get();
    }

    @Test
    public void aPcLoginCodeIsConfirmedOrRefusedForTheSignedInBuyer() throws Exception {
        // Signing in first gives the app a buyer cookie. The stub then opens a PC login session
        // whose token is the text after the last '=' in the QR text.
        TestSupport.signIn();
        String qr = TestSupport.control("pclogin/open");
        String token = qr.substring(qr.lastIndexOf('=') + 1);
        PcLoginActivity confirm = pcLogin(qr);
        TestSupport.click(confirm, R.id.btn_com);
        TestSupport.await(confirm::isFinishing);
        assertEquals("confirmed:buyer01", TestSupport.control("pclogin/state?token=" + token));
        assertEquals("确认登录成功", ShadowToast.getTextOfLatestToast());

        qr = TestSupport.control("pclogin/open");
        String refused = qr.substring(qr.lastIndexOf('=') + 1);
        PcLoginActivity refuse = pcLogin(qr);
        TestSupport.click(refuse, R.id.btn_refuse);
        // Refusing closes the screen at once, but the server learns of it in the background, so
        // the test waits for the stored state.
        assertTrue(refuse.isFinishing());
        TestSupport.await(() -> TestSupport.control("pclogin/state?token=" + refused).equals("refused:buyer01"));
    }

    @Test
    public void thePictureEditorClipsTheSquareFrameOfAPickedOrTakenPhotoAndReturnsTheWrittenFile() throws Exception {
        // Marks external storage as mounted before the editor is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Uri photo = picture("photo");
        // Id 1 makes the editor ask the album with ACTION_PICK, and Id 2 makes it ask the camera
        // with ACTION_IMAGE_CAPTURE.
        PicEditActivity picked = Robolectric.buildActivity(PicEditActivity.class, new Intent().putExtra("Id", 1)).setup().get();
        // 使用照片 before a picture shows returns nothing.
        picked.usePic(null);
        assertEquals("照片获取失败", ShadowToast.getTextOfLatestToast());
        assertTrue(!picked.isFinishing());
        ShadowActivity.IntentForResult pick = shadowOf(picked).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(picked).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertClipped(picked);

        PicEditActivity taken = Robolectric.buildActivity(PicEditActivity.class, new Intent().putExtra("Id", 2)).setup().get();
        ShadowActivity.IntentForResult camera = shadowOf(taken).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the camera's part by writing the photo to the EXTRA_OUTPUT path. The result then
        // carries no data intent.
        Files.copy(new File(photo.getPath()).toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(taken).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertClipped(taken);
    }

    /** 使用照片 once the picture shows: the square frame is written and its file returned. */
    private static void assertClipped(PicEditActivity edit) throws Exception {
        // Waits for the picture to load, then uses it and reads the written file named in
        // "picUrl". Its width must be the smaller of the screen width and the view width, and its
        // height the smaller of that width and the view height. For example, a 320-pixel screen
        // with a 320x400 view gives a 320x320 file.
        ClipImageView image = (ClipImageView) edit.findViewById(R.id.src_pic);
        TestSupport.await(() -> image.getDrawable() != null);

        edit.usePic(null);
        String picUrl = shadowOf(edit).getResultIntent().getStringExtra("picUrl");
        File written = new File(Uri.parse(picUrl).getPath());
        assertTrue(Files.size(written.toPath()) > 0);
        int width = Math.min(edit.getResources().getDisplayMetrics().widthPixels, image.getWidth());
        int side = BitmapFactory.decodeFile(written.getPath()).getWidth();
        assertEquals(width, side);
        assertEquals(Math.min(width, image.getHeight()), BitmapFactory.decodeFile(written.getPath()).getHeight());
    }
}
