package com.quanorio.xianyou.buyer;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.provider.Settings;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quanorio.xianyou.buyer.util.AppUtil;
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
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Point resolution = AppUtil.getScreenResolution(this);
        JDAnalytics.getInstance().initConfig(
                Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                resolution.x + "*" + resolution.y);
    }

    public static Context getJDApplicationContext() {
        return mApplicationContext;
    }
}
