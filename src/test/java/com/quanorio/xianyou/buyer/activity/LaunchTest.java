/*
 * Tests the splash screen's permission request, the guide shown only on the first launch, its home
 * button that opens the web home page, and the main layout. Each test resets the app's singletons
 * and makes sure the stub server is running before it builds any activity. launchAndGrant is
 * package-private so other tests can reuse it.
 */
package com.quanorio.xianyou.buyer.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.TestSupport;
import com.quanorio.xianyou.buyer.util.PermissionUtil;
import com.quanorio.xianyou.buyer.util.UserSP;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Launch, the guide and the main layout.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.stubServer();
    }

    /** The user grants what the splash screen asks for. */
    static Intent launchAndGrant() {
        // setup() runs create, start and resume; the splash screen asks for its permissions during
        // these.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The requested permissions must match PermissionUtil.ALL_PERMISSIONS exactly, in the same
        // order.
        assertArrayEquals(PermissionUtil.ALL_PERMISSIONS, request.requestedPermissions);
        // Grants the permissions in the shadow application before delivering the callback, so any
        // permission check made after the callback sees them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertTrue(splash.isFinishing());
        // Returns the next started activity and removes it from the queue.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsTheGuideWhoseHomeButtonOpensTheHomePageOnce() throws Exception {
        Intent guide = launchAndGrant();
        assertEquals(GuiderActivity.class.getName(), guide.getComponent().getClassName());
        // String.valueOf turns a null reply into "null", so the wait keeps polling instead of
        // throwing while the analytics record is not yet there.
        TestSupport.await(() -> String.valueOf(TestSupport.control("analytics")).contains("\"action_name\":\"hnc_launch\""));

        Activity guider = Robolectric.buildActivity(GuiderActivity.class, guide).setup().get();
        TestSupport.click(guider, R.id.btn_home);
        Intent web = shadowOf(guider).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.mall.example/mobile-website-view/home",
                new JSONObject(web.getStringExtra("data")).getJSONObject("config").getString("url"));
        // Passing true as the default means a missing key would also fail this check.
        assertFalse(UserSP.getInstance(guider).getBoolean(UserSP.ISFIRST_OPEN, true));

        // A second launch within the same test skips the guide and goes straight to the web page.
        assertEquals(WebActivity.class.getName(), launchAndGrant().getComponent().getClassName());
    }

    @Test
    public void mainActivityShowsItsLayout() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.findViewById(R.id.webview) instanceof WebView);
    }
}
