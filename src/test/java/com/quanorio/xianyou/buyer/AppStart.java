package com.quanorio.xianyou.buyer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app's start under Robolectric, its host here (README: mvn -B -q test -Dtest=AppStart
 * -Dredirect.output=false): starts the stand-in servers, opens the launcher activity the manifest
 * declares as a user does, grants the permissions it asks for, follows the screens it opens (the
 * guide's home button on a first open) and runs the services it starts, and prints what it
 * reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.stubServer();
        TestSupport.pushServer();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher: " + launch.getComponent().getClassName());
        Activity screen = open(launch);
        while (screen != null) {
            ShadowActivity shadow = shadowOf(screen);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null) {
                System.out.println("  asks for " + Arrays.toString(request.requestedPermissions) + ": granted");
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            if (screen.findViewById(R.id.btn_home) != null) {
                System.out.println("  taps the home button");
                TestSupport.click(screen, R.id.btn_home);
            }
            Intent next = shadow.getNextStartedActivity();
            while (next != null && next.getComponent() == null) {
                // not one of the app's screens, such as the system's permission dialog
                next = shadow.getNextStartedActivity();
            }
            WebView web = (WebView) screen.findViewById(R.id.web_webview);
            if (web != null) {
                System.out.println("  shows " + shadowOf(web).getLastLoadedUrl() + " as " + web.getSettings().getUserAgentString());
            }
            screen = next == null ? null : open(next);
        }
        TestSupport.await(() -> {
            TestSupport.runStartedServices();
            return new Gson().fromJson(TestSupport.pushControl("state"), JsonObject.class)
                    .getAsJsonArray("logins").size() > 0;
        });
        System.out.println("push service running, device logged in to the push server: "
                + TestSupport.pushControl("state"));
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: " + type.getSimpleName());
        return activity;
    }
}
