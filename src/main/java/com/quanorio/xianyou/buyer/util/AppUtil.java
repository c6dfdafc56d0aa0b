/*
 * Static helpers used across the app: string and phone checks, url completion, WebView cookies for
 * the four configured hosts, file writing, time strings, toasts, version name and screen size. The
 * cookie helpers share CookieManager's global store, and each one flushes it after changing it.
 */
package com.quanorio.xianyou.buyer.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.quanorio.xianyou.buyer.activity.WebActivityNew;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class AppUtil {
    /**
     * 网页所在域名，登录态与公司身份以 Cookie 写入
     */
    private static final String[] COOKIE_HOSTS = {
            Common.COOKIE_HOST_1, Common.COOKIE_HOST_2, Common.COOKIE_HOST_3, Common.COOKIE_HOST_4
    };

    /**
     * Example: null, "" and "   " give true, and so does the exact text "null". " null " gives
     * false, because trim is not applied before that comparison.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean isMobileNO(String mobile) {
        // The second digit must be 3 to 9, so "13812345678" passes while "12345678901" fails even
        // though it starts with 1 and has 11 digits.
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    /**
     * 是否只用了一种字符（全数字、全字母或全符号）
     */
    public static boolean isACharacter(String psw) {
        // "abcdef" and "123456" give true, while "abc123" gives false. An empty string gives false
        // because each branch needs at least one character. psw must not be null, since
        // Pattern.matches throws on null input.
        return Pattern.matches("^(\\d+|[a-zA-Z]+|[^\\da-zA-Z]+)$", psw);
    }

    /**
     * 是否全为数字
     */
    public static boolean isPhoneNumber(String number) {
        // An empty string gives false because + needs at least one digit. \d matches only ASCII
        // digits.
        return number != null && Pattern.matches("^\\d+$", number);
    }

    /**
     * 补全无协议头的地址
     */
    public static String formatUrl(String url) {
        // Anything that already begins with http, https included, is returned unchanged.
        if (url == null || url.startsWith("http")) {
            return url;
        }
        if (url.startsWith("//")) {
            return "http:" + url;
        }
        return "http://" + url;
    }

    /**
     * The same cookie string is set on each host in COOKIE_HOSTS, and flush persists it.
     */
    public static void setCookie(Context context, String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String host : COOKIE_HOSTS) {
            cookieManager.setCookie(host, cookie);
        }
        cookieManager.flush();
    }

    public static void setCompanyId(Context context, long companyId) {
        // Example: companyId 42 sets the cookie "companyId=42" on every cookie host.
        setCookie(context, "companyId=" + companyId);
    }

    public static void cleanCookie() {
        // Clears every WebView cookie, not just those on COOKIE_HOSTS.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    public static void writeTxtToFile(String content, String filePath, String fileName,
                                      WebActivityNew.MyFileCalback callback) {
        // The path is joined by plain concatenation, so filePath must end with a separator: "/a/b"
        // plus "c.txt" gives "/a/bc.txt". An existing file is overwritten.
        File file = new File(filePath + fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtil.logByE(e.toString());
            // On an IOException the error is logged and the callback is never called. It runs only
            // after a successful write.
            return;
        }
        callback.writeCallback();
    }

    public static String getCurTime(String format) {
        // Uses the default locale and time zone, with a new formatter on each call.
        return new SimpleDateFormat(format).format(new Date());
    }

    public static void showToastMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * @param type succ 成功，atti 提醒，其它为普通提示
     */
    public static void showToastMsg(Context context, String msg, String type) {
        // Only "atti" gets the long duration, so "succ" and every other value show as short.
        Toast.makeText(context, msg, "atti".equals(type) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示 duration 毫秒的提示
     */
    public static void showMyToast(Context context, String msg, int duration) {
        final Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.show();
        // The toast is shown with the long duration and cancelled after duration ms, so duration
        // can shorten the display but not extend it past the long length.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, duration);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns "" when the package cannot be found.
            return "";
        }
    }

    public static Point getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
