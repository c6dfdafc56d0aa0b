/*
 * Drives the web screen that the launch flow opens, under Robolectric, and checks what its WebView
 * loads and how its WebViewClient routes navigation. setUp resets shared singletons and clears the
 * first-open flag. It then builds the activity from the launch intent and caches the WebView, its
 * shadow and its client. Tests call the client's callbacks directly with URLs instead of loading
 * real pages. They then assert on the shadow's last loaded URL, its goBack and reload counters,
 * and the activities the screen starts.
 */
package com.quanorio.xianyou.buyer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hnc.umsensorsanalytics.UMAnalytics;
import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.TestSupport;
import com.quanorio.xianyou.buyer.util.UserSP;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/**
 * The web screen as the launch opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {
    private WebActivity activity;
    private WebView webView;
    private ShadowWebView shadowWebView;
    private WebViewClient client;

    @Before
    public void setUp() {
        // Singletons keep their state across tests in one JVM, so they are reset before anything
        // reads them.
        TestSupport.resetSingletons();
        // The first-open flag is written before launching, because the launch flow runs under
        // whatever value the flag holds at that moment.
        UserSP.getInstance(RuntimeEnvironment.getApplication()).putBoolean(UserSP.ISFIRST_OPEN, false);
        activity = open(LaunchTest.launchAndGrant());
        webView = (WebView) activity.findViewById(R.id.web_webview);
        shadowWebView = shadowOf(webView);
        // The client is captured once so every test can feed it URLs and callbacks as the WebView
        // would.
        client = shadowWebView.getWebViewClient();
    }

    /**
     * Runs the activity through its setup lifecycle, then drains the main looper so work posted
     * during creation has run before callers assert.
     */
    static WebActivity open(Intent intent) {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void loadsTheHomePageWithTheB2bAgentAndBackWalksTheHistory() {
        assertEquals("http://m.mall.example/mobile-website-view/home", shadowWebView.getLastLoadedUrl());
        String agent = webView.getSettings().getUserAgentString();
        assertTrue(agent, agent.endsWith(" [B2B_APP/1.0.0]"));
        // The analytics singleton keeps every event as a list of fields; the newest must be
        // appLoaded, with the WebView's user agent as its second field.
        List<List<String>> events = UMAnalytics.getInstance().getEvents();
        assertEquals("appLoaded", events.get(events.size() - 1).get(0));
        assertEquals(agent, events.get(events.size() - 1).get(1));

        // With history, the back key is consumed and calls goBack once; with no history no further
        // goBack happens, so the count stays at 1.
        shadowWebView.setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowWebView.setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowWebView.getGoBackInvocations());
    }

    @Test
    public void pullToRefreshReloadsExceptOnTheMainTabPages() throws Exception {
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.pull_refresh);
        // A main tab page turns pull-to-refresh off, and any other page turns it back on.
        client.shouldOverrideUrlLoading(webView, "http://m.mall.example/mobile-website-view/purchase");
        assertFalse(refresh.isEnabled());
        client.shouldOverrideUrlLoading(webView, "http://m.mall.example/goods/1001");
        assertTrue(refresh.isEnabled());

        refresh.setRefreshing(true);
        // The refresh listener has no public getter, so reflection reads the private field to fire
        // a refresh the way a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertEquals(1, shadowWebView.getReloadInvocations());
        // The refresh indicator is cleared only when the page reports it has finished loading.
        client.onPageFinished(webView, "http://m.mall.example/goods/1001");
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void routesSignInPaymentAppsNotificationsAndSslErrors() {
        ShadowActivity shadow = shadowOf(activity);
        // The sign-in URL is not loaded as a page: it starts LoginActivity for a result and points
        // the WebView at the buyer's personal center.
        client.shouldOverrideUrlLoading(webView, "http://m.mall.example/mobile-service-passport-view/signin");
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Only the low 16 bits are compared, since a request started from a support fragment
        // carries the fragment's index in the upper bits.
        assertEquals(1027, login.requestCode & 0xffff);
        assertEquals("http://m-buyer.shop.example/mobile-user-buyer-view/personalcenter", shadowWebView.getLastLoadedUrl());

        // Payment app schemes are reported as handled and passed to the system as ACTION_VIEW
        // intents carrying the same URI.
        assertTrue(client.shouldOverrideUrlLoading(webView, "alipays://platformapi/startApp?appId=1"));
        assertEquals("alipays://platformapi/startApp?appId=1", shadow.getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1"));
        assertEquals(Intent.ACTION_VIEW, shadow.getNextStartedActivity().getAction());

        // A later intent with a targetUrl extra loads that URL into the screen that is already
        // open.
        activity.onNewIntent(new Intent().putExtra("targetUrl", "http://m.mall.example/notice/7"));
        assertEquals("http://m.mall.example/notice/7", shadowWebView.getLastLoadedUrl());

        // A one-element array lets the anonymous handler record the call, because captured locals
        // must be effectively final.
        final boolean[] cancelled = {false};
        // On an SSL error the handler must be cancelled, not allowed to proceed; the error itself
        // is passed as null.
        client.onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }
}
