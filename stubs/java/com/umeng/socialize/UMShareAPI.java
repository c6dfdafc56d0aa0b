package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Umeng share SDK (share and sign-in service, not served). A platform counts as
 * installed when its client app is on the device. Signing in to an installed platform completes at
 * once with the user's id on that platform, made on first use and kept (in the "umeng_socialize"
 * preferences), and authorises the app until deleteOauth.
 */
public class UMShareAPI {
    private static UMShareAPI instance;
    private final SharedPreferences authorized;
    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context;
        authorized = context.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE);
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new UMShareAPI(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            context.getPackageManager().getPackageInfo(platform.getClientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return authorized.getBoolean(platform.name() + ".authorized", false);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        authorized.edit().remove(platform.name() + ".authorized").commit();
        listener.onComplete(platform, UMAuthListener.ACTION_DELETE, null);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        if (!isInstall(activity, platform)) {
            listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE,
                    new IllegalStateException("没有安装应用 " + platform.getClientPackage()));
            return;
        }
        String id = authorized.getString(platform.name(), null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        authorized.edit().putString(platform.name(), id).putBoolean(platform.name() + ".authorized", true).commit();
        Map<String, String> data = new HashMap<>();
        data.put("uid", id);
        data.put("openid", id);
        data.put("unionid", id);
        data.put("name", platform.getShowWord() + "用户");
        listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
