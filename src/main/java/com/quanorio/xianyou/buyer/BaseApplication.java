package com.quanorio.xianyou.buyer;

import android.app.Application;
import android.content.Context;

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
    }

    public static Context getJDApplicationContext() {
        return mApplicationContext;
    }
}
