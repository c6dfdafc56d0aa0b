/*
 * Under Robolectric, checks that one analytics point sent after the application starts is reported
 * to the "analytics" control of the server set up by TestSupport. The point must carry its action
 * name, a URL built from Constants.BASE_URL, an hour and a minute, the device's ANDROID_ID and a
 * resolution that starts with the screen width.
 */
package com.zalmedor.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.google.gson.Gson;
import com.quanorio.xianyou.buyer.TestSupport;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JDAnalyticsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.stubServer();
    }

    @Test
    public void aPointReachesTheEndpointWithTimeDeviceAndResolution() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ANDROID_ID is set before onCreate and sendPoint, so the point can carry "device-7" as
        // its _id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        app.onCreate();
        JDAnalytics.getInstance().sendPoint(Constants.HNC_LOGIN);

        // A one-element array holds the parsed list because the lambda below can only capture
        // effectively final locals.
        final List<Map<String, String>>[] points = new List[1];
        TestSupport.await(() -> {
            points[0] = new Gson().fromJson(TestSupport.control("analytics"), List.class);
            return !points[0].isEmpty();
        });
        Map<String, String> point = points[0].get(0);
        assertEquals("hnc_login", point.get("action_name"));
        assertEquals(Constants.BASE_URL + "hnc_login", point.get("url"));
        // Hour and minute depend on when the test runs, so only their one- or two-digit form is
        // checked.
        assertTrue(point.get("h").matches("\\d{1,2}") && point.get("m").matches("\\d{1,2}"));
        assertEquals("device-7", point.get("_id"));
        int width = app.getResources().getDisplayMetrics().widthPixels;
        // Only the width before '*' is checked: on a 320-pixel-wide display, res must start with
        // "320*".
        assertTrue(point.get("res").startsWith(width + "*"));
    }
}
