/*
 * Tests the JavaScript bridge between a page in the web screen and the app, with PageWebView
 * installed as WebView's shadow to evaluate page script. setUp opens WebActivity on a JSON config
 * naming the home page, reports the page as finished, and initializes the bridge with a handler
 * that ignores incoming data plus an answers array. send evaluates a bridge message whose reply
 * callback pushes onto answers. answer waits for the i-th reply and decodes it, and started checks
 * the next activity started for a result. Each test sends typed messages and checks the reply, the
 * activity started, the toast shown or the values stored in UserSP.
 */
package com.quanorio.xianyou.buyer.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.TestSupport;
import com.quanorio.xianyou.buyer.activity.LoginActivity;
import com.quanorio.xianyou.buyer.activity.ScanCodeActivity;
import com.quanorio.xianyou.buyer.activity.WebActivity;
import com.quanorio.xianyou.buyer.activity.WebActivityNew;
import com.quanorio.xianyou.buyer.activity.WebPayNewActivity;
import com.quanorio.xianyou.buyer.activity.company.fast.FastComMActivity;
import com.quanorio.xianyou.buyer.activity.company.manage.CompanyManageActivity;
import com.quanorio.xianyou.buyer.util.UserSP;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A page in the web screen talks to the app through the bridge script
 * (assets/WebViewJavascriptBridge.js.txt, run in Rhino by PageWebView).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class BridgeTest {
    private WebActivity activity;
    private WebView webView;
    private PageWebView page;
    private ShadowActivity shadowActivity;

    @Before
    public void setUp() throws Exception {
        // Only the server is stubbed and nobody is signed in; tests that need a session set one up
        // themselves.
        TestSupport.resetSingletons();
        TestSupport.stubServer();
        // The data extra is a JSON config whose url is the page the screen opens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("data", "{\"config\":{\"url\":\"http://m.mall.example/mobile-website-view/home\"}}");
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowActivity = shadowOf(activity);
        webView = (WebView) activity.findViewById(R.id.web_webview);
        // Shadow.extract yields a PageWebView because the class-level Config installs it as the
        // WebView shadow.
        page = Shadow.extract(webView);
        // No real page load happens, so the page-finished callback is called directly before any
        // script uses the bridge.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://m.mall.example/mobile-website-view/home");
        // answers is a global so that every reply callback created by send can push into it.
        page.eval("var answers = []; WebViewJavascriptBridge.init(function (data, reply) {});");
    }

    /** The page sends a message and keeps the app's answers. */
    private void send(String message) {
        // The message is spliced into script text, so callers pass JavaScript object literals
        // whose data and config fields are string literals; draining the looper then lets the app
        // handle the message.
        page.eval("WebViewJavascriptBridge.send(" + message + ", function (r) { answers.push(r); });");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String answer(int i) throws Exception {
        // page.eval returns values JSON-encoded, as the notice check below shows by getting a
        // quoted string back. Wrapping the result in brackets and parsing it as a JSON array
        // decodes it, so a reply tk-1 comes back quoted and leaves as plain tk-1.
        TestSupport.await(() -> Integer.parseInt(page.eval("answers.length")) > i);
        return new org.json.JSONArray("[" + page.eval("String(answers[" + i + "])") + "]").getString(0);
    }

    /**
     * Request codes are compared on their low 16 bits, since these starts go through a support
     * fragment, which puts its index in the upper bits.
     */
    private ShadowActivity.IntentForResult started(Class<?> type, int requestCode) {
        ShadowActivity.IntentForResult started = shadowActivity.getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode & 0xffff);
        return started;
    }

    @Test
    public void messagesReachThePresenterAndItsAnswersAndNativeCallsReachThePage() throws Exception {
        // With no session cookie isLogin answers 1; once a cookie is set it answers 0.
        send("{type: 'isLogin'}");
        assertEquals("1", answer(0));
        UserSP.getInstance(activity).setCookie("b2b_sid=x");
        send("{type: 'isLogin'}");
        assertEquals("0", answer(1));

        // A handler registered by the page receives data pushed from native code through the
        // WebFragment's callHandler, JSON-encoded as the page sees it.
        page.eval("var pushed; WebViewJavascriptBridge.registerHandler('notice', function (d) { pushed = d; });");
        ((com.quanorio.xianyou.buyer.activity.WebFragment) activity.getSupportFragmentManager().getFragments().get(0))
                .callHandler("notice", "hello");
        assertEquals("\"hello\"", page.eval("pushed"));
    }

    @Test
    public void loginReturnsTheTicketAndLoginOutClearsTheSession() throws Exception {
        // login starts LoginActivity for 1027. The tk extra of its result becomes the page's
        // reply, and the quick identity choice is then started for 1036.
        send("{type: 'login'}");
        ShadowActivity.IntentForResult login = started(LoginActivity.class, 1027);
        shadowActivity.receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("tk", "tk-1"));
        assertEquals("tk-1", answer(0));
        assertEquals(FastComMActivity.class.getName(), started(FastComMActivity.class, 1036).intent.getComponent().getClassName());

        UserSP user = UserSP.getInstance(activity);
        user.setCookie("b2b_sid=x");
        user.putString("pin", "buyer01");
        user.putBoolean("pin_bind_succ", true);
        // loginOut clears the cookie to an empty string, removes the pin, and resets the pin-bound
        // flag; the true default proves the flag was written false.
        send("{type: 'loginOut'}");
        assertEquals("退出成功", answer(1));
        assertEquals("", user.getCookie());
        assertNull(user.getString("pin", null));
        assertFalse(user.getBoolean("pin_bind_succ", true));
    }

    @Test
    public void locationIsKeptForThePage() throws Exception {
        // With nothing stored the reply is an empty JSON array; setLocation keeps the given
        // string, and getLocation returns it unchanged.
        send("{type: 'getLocation'}");
        assertEquals("[]", answer(0));
        send("{type: 'setLocation', data: '[\"上海\",\"3101\"]'}");
        assertEquals("0", answer(1));
        send("{type: 'getLocation'}");
        assertEquals("[\"上海\",\"3101\"]", answer(2));
    }

    @Test
    public void shareOffersTheBoardAndNeedsTheChosenClient() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String share = "{type: 'share', data: '{\"url\":\"http://m.mall.example/goods/1\",\"title\":\"好货\",\"imageURL\":\"//img.mall.example/1.jpg\"}'}";
        send(share);
        // The share board lists four items. Item 2 needs its client package installed: without it
        // a toast asks for the install, and once the package is installed the same choice reports
        // success.
        ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(4, board.getItems().length);
        board.clickOnItem(2);
        TestSupport.awaitToast("请安装微信客户端");

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        send(share);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        TestSupport.awaitToast("分享成功");
    }

    @Test
    public void scanAnswersThePageWithTheScannedText() throws Exception {
        send("{type: 'scan'}");
        // The scanner's result_string extra becomes the page's reply.
        ShadowActivity.IntentForResult scan = started(ScanCodeActivity.class, 1028);
        shadowActivity.receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result_string", "http://m.market-portal.example/s/1"));
        assertEquals("http://m.market-portal.example/s/1", answer(0));
    }

    @Test
    public void newWindowsAndBindCardOpenTheSecondWebScreen() throws Exception {
        // openNewWin starts WebActivityNew without a result, and that screen loads the url from
        // the config.
        send("{type: 'openNewWin', config: '{\"url\":\"http://m.mall.example/news/3\",\"title\":\"资讯\"}'}");
        Intent window = shadowActivity.getNextStartedActivity();
        WebActivityNew newWin = Robolectric.buildActivity(WebActivityNew.class, window).setup().get();
        assertEquals("http://m.mall.example/news/3", shadowOf((WebView) newWin.findViewById(R.id.wb_webview)).getLastLoadedUrl());

        // bindCard starts WebActivityNew for 1034. That screen writes bindCard.html, a form
        // posting the config fields to the config url, and loads it.
        send("{type: 'bindCard', config: '{\"url\":\"https://pay.mall.example/bind\",\"NOTIFYURL\":\"https://gw.mall.example/n\",\"orig\":\"o1\",\"returnurl\":\"r\",\"sign\":\"s\"}'}");
        ShadowActivity.IntentForResult bind = started(WebActivityNew.class, 1034);
        WebActivityNew card = Robolectric.buildActivity(WebActivityNew.class, bind.intent).setup().get();
        String form = new String(Files.readAllBytes(new File(card.getFilesDir(), "bindCard.html").toPath()), StandardCharsets.UTF_8);
        assertTrue(form, form.contains("action='https://pay.mall.example/bind' method='post'")
                && form.contains("name='orig' type='hidden' value='o1'"));
        assertTrue(shadowOf((WebView) card.findViewById(R.id.wb_webview)).getLastLoadedUrl().endsWith("/bindCard.html"));
        // Navigating the card screen to a pay-confirm URL sets RESULT_OK; when that result is
        // delivered back, the URL becomes the page's reply.
        shadowOf((WebView) card.findViewById(R.id.wb_webview)).getWebViewClient().shouldOverrideUrlLoading(
                (WebView) card.findViewById(R.id.wb_webview), "http://m.mall.example/mobile-pay-buyer-view/payconfirm?id=9");
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        shadowActivity.receiveResult(bind.intent, Activity.RESULT_OK, shadowOf(card).getResultIntent());
        assertEquals("http://m.mall.example/mobile-pay-buyer-view/payconfirm?id=9", answer(0));

        // The phone's back key leaves the bind-card screen with no data.
        send("{type: 'bindCard', config: '{\"url\":\"https://pay.mall.example/bind\",\"NOTIFYURL\":\"n\"}'}");
        bind = started(WebActivityNew.class, 1034);
        WebActivityNew cancelled = Robolectric.buildActivity(WebActivityNew.class, bind.intent).setup().get();
        cancelled.onBackPressed();
        shadowActivity.receiveResult(bind.intent, shadowOf(cancelled).getResultCode(), shadowOf(cancelled).getResultIntent());
        TestSupport.awaitToast("绑卡取消");

        // openNewWin with no config still opens a screen, with an empty title.
        send("{type: 'openNewWin'}");
        WebActivityNew bare = Robolectric.buildActivity(WebActivityNew.class, shadowActivity.getNextStartedActivity()).setup().get();
        assertEquals("", ((TextView) bare.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aTelLinkCallsTheNumber() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        page.eval("document.createElement('a').src = 'tel:05948888888';");
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:05948888888"), call.getData());
        page.eval("document.createElement('a').src = 'tel://05948888888';");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("tel:05948888888"), shadowActivity.getNextStartedActivity().getData());
    }

    @Test
    public void bindQqOrWechatBindsTheSignedInAccount() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // bindQQOrWechat with type 2 first asks the user to sign in; after signIn it replies with
        // an empty string.
        send("{type: 'bindQQOrWechat', config: '{\"type\":2}'}");
        TestSupport.awaitToast("请先登录");

        TestSupport.signIn();
        send("{type: 'bindQQOrWechat', config: '{\"type\":2}'}");
        assertEquals("", answer(0));
    }

    @Test
    public void downloadPdfSavesTheFileAndOpensIt() throws Exception {
        // downloadPdf takes a protocol-relative URL, saves the file as temp.pdf in the external
        // cache and then opens it as application/pdf. The download is asynchronous, so the test
        // waits for the view intent.
        send("{type: 'downloadPdf', config: '//m.mall.example/files/contract.pdf'}");
        File pdf = new File(activity.getExternalCacheDir(), "temp.pdf");
        TestSupport.await(() -> shadowActivity.peekNextStartedActivity() != null);
        Intent open = shadowActivity.getNextStartedActivity();
        assertEquals("application/pdf", open.getType());
        assertEquals(Uri.fromFile(pdf), open.getData());
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.UTF_8).startsWith("%PDF"));
    }

    @Test
    public void companyManageOpensTheIdentityScreensAndRefreshesOnReturn() throws Exception {
        // companyManage starts the quick choice while the show-fast flag is on and the identity
        // list once it is off, both for 1036; an OK result reloads the WebView once.
        send("{type: 'companyManage'}");
        started(FastComMActivity.class, 1036);
        UserSP.getInstance(activity).setShowFastCompany(false);
        send("{type: 'companyManage'}");
        ShadowActivity.IntentForResult manage = started(CompanyManageActivity.class, 1036);
        shadowActivity.receiveResult(manage.intent, Activity.RESULT_OK, null);
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void loadUrlOpensThePaymentPageAndGoesBackThreeStepsOnReturn() throws Exception {
        // loadUrl replies qqq at once and starts WebPayNewActivity for 111 with the url extra; on
        // return the WebView goes back three times.
        send("{type: 'loadUrl', data: 'http://m.mall.example/pay/77'}");
        assertEquals("qqq", answer(0));
        ShadowActivity.IntentForResult pay = started(WebPayNewActivity.class, 111);
        assertEquals("http://m.mall.example/pay/77", pay.intent.getStringExtra("url"));
        shadowOf(webView).setCanGoBack(true);
        shadowActivity.receiveResult(pay.intent, Activity.RESULT_CANCELED, null);
        assertEquals(3, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void fileChooserHandsThePickedOrTakenPictureToThePageUnderFiveMegabytes() throws Exception {
        // An array holder lets the lambda store the value it is given, so the test can see both
        // null and real results.
        final Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> picked[0] = value;
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        ShadowActivity.IntentForResult chooser = shadowActivity.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(1035, chooser.requestCode & 0xffff);
        File big = new File(activity.getCacheDir(), "big.jpg");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // At 6 MB the file is over the 5 MB limit the toast names.
            file.setLength(6 * 1024 * 1024);
        }
        // Picked through the system's documents picker: the media store row gives the file.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MediaStoreProvider.path = big.getPath();
        shadowActivity.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(
                Uri.parse("content://com.android.providers.media.documents/document/image%3A12")));
        TestSupport.awaitToast("上传图片请在5M以内");
        assertNull(picked[0]);

        File small = new File(activity.getCacheDir(), "small.jpg");
        Files.write(small.toPath(), new byte[1024]);
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        chooser = shadowActivity.getNextStartedActivityForResult();
        // A file Uri under the limit is handed to the page unchanged.
        shadowActivity.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(small)));
        assertEquals(Uri.fromFile(small), picked[0][0]);

        // A camera app offered beside the gallery writes its photo where the app asks.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        chooser = shadowActivity.getNextStartedActivityForResult();
        // The camera intent is the first of the chooser's initial intents, and its EXTRA_OUTPUT is
        // where the photo must be written; a result with no data then hands that Uri to the page.
        Intent capture = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(photo.getPath()).toPath(), new byte[1024]);
        shadowActivity.receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals(photo, picked[0][0]);

        // Backing out of the chooser hands the page no file.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        chooser = shadowActivity.getNextStartedActivityForResult();
        shadowActivity.receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(picked[0]);
    }

    /** The media store's picture 12, whose file is path. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static so the test can set it before the result is delivered, while the provider
         * instance is created by Robolectric.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && "_id=?".equals(selection) && "12".equals(args[0])) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
