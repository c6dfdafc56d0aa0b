/*
 * Sets up app-wide services once per process. It saves the application context in a static field,
 * starts the X5 web core with a callback that records whether X5 loaded, and initializes the image
 * loader and analytics. It then sets the push credentials and registers push, and exposes the
 * saved context statically for code that has no Context of its own.
 */
package com.quanorio.xianyou.buyer;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.provider.Settings;

import com.jd.push.lib.Push;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quanorio.xianyou.buyer.util.AppUtil;
import com.tencent.smtt.sdk.QbSdk;
import com.zalmedor.analytics.JDAnalytics;

public class BaseApplication extends Application {

    public static Context mApplicationContext;
    /**
     * 是否使用X5内核
     */
    public static boolean isX5 = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplicationContext = getApplicationContext();
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // The callback arrives asynchronously, so anything that reads isX5 before it fires
                // sees false.
                isX5 = isX5Core;
            }
        });
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Point resolution = AppUtil.getScreenResolution(this);
        // Analytics receives the ANDROID_ID and the screen size as width*height; a 1080 by 1920
        // resolution becomes "1080*1920".
        JDAnalytics.getInstance().initConfig(
                Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                resolution.x + "*" + resolution.y);
        // 厂商通道凭证，然后按系统类型启动推送
        Push.init("YOUR_MIUI_APP_ID", "YOUR_MIUI_APP_KEY", "YOUR_FLYME_APP_ID", "YOUR_FLYME_APP_KEY");
        // This runs after Push.init, so the credentials are already stored when registration
        // starts.
        Push.register(this);
    }

    /**
     * Returns the context saved in onCreate; it is null if read before Application.onCreate has
     * run.
     */
    public static Context getJDApplicationContext() {
        return mApplicationContext;
    }
}
