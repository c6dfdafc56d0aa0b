/*
 * Drives the app's push library end to end against a local push server whose recorded state the
 * tests query through TestSupport.pushControl. setUp first stops and forgets the connection, event
 * handler, running data and queued intent-service jobs left by a previous test, then prepares the
 * server. Most tests begin with started(), which waits until the app's own start has logged the
 * device in. The until helper then steps through the work that start queued. The tests cover token
 * hand-off, pin binding, message delivery to notifications and pages, open and arrival reports,
 * reconnection, the foreground service with a split socket read, and vendor channel selection.
 */
package com.quanorio.xianyou.buyer.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jd.push.lib.Push;
import com.jd.push.lib.emui.EMHuaweiPushReceiver;
import com.jd.push.lib.flyme.FlymeReceiver;
import com.jd.push.lib.miui.MiuiReceiver;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.quanorio.xianyou.buyer.TestSupport;
import com.quanorio.xianyou.buyer.activity.SplashActivity;
import com.quanorio.xianyou.buyer.activity.WebActivity;
import com.quanorio.xianyou.buyer.util.UserSP;
import com.weltetia.jdpush.JDPushIntentService;
import com.weltetia.jdpush.JDPushInterface;
import com.weltetia.jdpush.JDPushService;
import com.weltetia.jdpush.connect.PushConnection;
import com.weltetia.jdpush.connect.SocketMessageHandler;
import com.weltetia.jdpush.core.RunningData;
import com.weltetia.jdpush.datahandle.JDPushEventHandler;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

/**
 * The push library started as the app starts it, against the stand-in push server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The teardown below must finish before the server is prepared, or an old connection's
        // retry loop could log in again and add a stale entry to the logins list.
        TestSupport.resetSingletons();
        // the previous test's connection stops retrying and closes
        java.lang.reflect.Field instance = PushConnection.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            java.lang.reflect.Field running = PushConnection.class.getDeclaredField("running");
            running.setAccessible(true);
            // Clearing running and shutting the connect executor down interrupts the old
            // connection's retry loop before its socket is closed.
            running.set(instance.get(null), false);
            java.lang.reflect.Field connector = PushConnection.class.getDeclaredField("connectExecutor");
            connector.setAccessible(true);
            ((java.util.concurrent.ExecutorService) connector.get(instance.get(null))).shutdownNow();
        }
        Socket old = PushConnection.getSocket();
        if (old != null) {
            old.close();
        }
        // With the statics nulled, the app's next start builds a new connection and socket instead
        // of reusing the old ones.
        TestSupport.setStatic(PushConnection.class, "instance", null);
        TestSupport.setStatic(PushConnection.class, "socket", null);
        // Unregistering here leaves the default bus without the old handler, so the handler a
        // later start creates is the only one on it.
        if (EventBus.getDefault().isRegistered(JDPushEventHandler.getInstance())) {
            JDPushEventHandler.getInstance().unregister();
        }
        TestSupport.setStatic(JDPushEventHandler.class, "handler", null);
        TestSupport.setStatic(RunningData.class, "instance", null);
        // jobs that broadcasts of earlier tests queued for services no test ran
        java.lang.reflect.Field jobs = JDPushIntentService.class.getDeclaredField("msg");
        jobs.setAccessible(true);
        ((java.util.Queue<?>) jobs.get(null)).clear();
        TestSupport.pushServer();
        app = RuntimeEnvironment.getApplication();
    }

    private static JsonObject state() {
        // Parses the server's state reply, whose arrays and objects (logins, bindings, acks,
        // opens, reports, registered) each test inspects.
        return new Gson().fromJson(TestSupport.pushControl("state"), JsonObject.class);
    }

    /** Runs what the app started until the condition holds. */
    private static void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Every poll first runs the services the app has started since the last one, so their work
        // advances between checks of the condition.
        TestSupport.await(() -> {
            TestSupport.runStartedServices();
            return condition.call();
        });
    }

    /** The token the server issued once the app's start has logged the device in. */
    private String started() throws Exception {
        // Index 0 is this test's login, because setUp discarded the connections of earlier tests.
        until(() -> state().getAsJsonArray("logins").size() > 0);
        return state().getAsJsonArray("logins").get(0).getAsString();
    }

    @Test
    public void startPushLogsTheDeviceInAndHandsItsTokenToTheApp() throws Exception {
        String token = started();
        // The receiver logs the token with deviceModle 0 when the device comes in through the
        // library's own connection rather than a vendor channel.
        until(() -> ShadowLog.getLogsForTag("MyReceiver").stream()
                .anyMatch(log -> log.msg.equals("deviceToken:" + token + "--deviceModle:0")));
        // A one-element array holds the value because the callback lambda can only capture
        // effectively final variables, and the callback may arrive after this line.
        final String[] stored = new String[1];
        JDPushInterface.getDeviceToken(app, value -> stored[0] = value);
        until(() -> token.equals(stored[0]));
    }

    @Test
    public void bindingThePinAtLoginAndUnbindingItSetAndClearTheFlag() throws Exception {
        String token = started();
        UserSP user = UserSP.getInstance(app);
        PushManager.getSingleton().bindPin(app, "buyer01");
        // Once the flag is set, the server's bindings map the pin to the token that started()
        // returned.
        until(() -> user.getBoolean("pin_bind_succ", false));
        assertEquals(token, state().getAsJsonObject("bindings").get("buyer01").getAsString());

        JDPushInterface.unBindClientId(app, 0, "buyer01", null);
        // Passing true as the default means only an explicitly stored false satisfies the wait,
        // not a missing key.
        until(() -> !user.getBoolean("pin_bind_succ", true));
        assertFalse(state().getAsJsonObject("bindings").has("buyer01"));

        // A stored deviceModle of 1 with a vendor token makes initPin bind through both paths,
        // which is what the two flags waited for below record.
        user.putInt("deviceModle", 1);
        user.putString("deviceToken", "mi-token");
        PushManager.getSingleton().initPin(app);
        until(() -> user.getBoolean("pin_bind_succ", false) && user.getBoolean("pin_bind_third_succ", false));
    }

    /** Runs the jump screen the app's receiver starts for an arrived message; its notification. */
    private Notification shown(String title) throws Exception {
        // A message arrival starts PushJumpActivity; creating that activity is what posts the
        // notification searched for below.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent jump = shadowOf(app).getNextStartedActivity();
        assertEquals(PushJumpActivity.class.getName(), jump.getComponent().getClassName());
        assertTrue(jump.getBooleanExtra("needShowNotify", false));
        Robolectric.buildActivity(PushJumpActivity.class, jump).create();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification whose title matches is returned; get() throws
        // NoSuchElementException when none matches, which fails the test.
        return shadowOf(manager).getAllNotifications().stream()
                .filter(n -> shadowOf(n).getContentTitle() != null && title.equals(shadowOf(n).getContentTitle().toString()))
                .findFirst().get();
    }

    @Test
    public void aPushedMessageIsAcknowledgedAndBecomesANotificationThatOpensItsPage() throws Exception {
        String token = started();
        // targetType "0" with a targetUrl is the case whose notification opens WebActivity at that
        // URL.
        String body = "{\"TITLE\":\"到货通知\",\"ALERT\":\"您关注的商品已到货\",\"EXTRAS\":{\"targetType\":\"0\",\"targetUrl\":\"http://m.mall.example/goods/9\"}}";
        // The server returns the sequence number of the push, and the app's acknowledgement later
        // carries it into the acks list.
        String seq = TestSupport.pushControl("push?appid=1001&token=" + token + "&msg=" + URLEncoder.encode(body, "UTF-8"));
        Intent click = shadowOf(shown("到货通知").contentIntent).getSavedIntent();
        assertEquals(WebActivity.class.getName(), click.getComponent().getClassName());
        assertEquals("http://m.mall.example/goods/9", click.getStringExtra("targetUrl"));
        until(() -> state().getAsJsonArray("acks").toString().contains(seq));

        // A message without EXTRAS gets a notification that opens SplashActivity instead.
        String plain = "{\"TITLE\":\"公告\",\"ALERT\":\"周末配送照常\"}";
        TestSupport.pushControl("push?appid=1001&token=" + token + "&msg=" + URLEncoder.encode(plain, "UTF-8"));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(shown("公告").contentIntent).getSavedIntent().getComponent().getClassName());

        // Here the payload sits as a JSON string under MSG, and needShowNotify false makes the
        // jump activity start SplashActivity at once without posting a notification.
        String other = "{\"MSG\":\"{\\\"TITLE\\\":\\\"活动\\\",\\\"EXTRAS\\\":{\\\"targetType\\\":\\\"1\\\"}}\"}";
        Intent clicked = new Intent(app, PushJumpActivity.class).putExtra("msg", other).putExtra("needShowNotify", false);
        Robolectric.buildActivity(PushJumpActivity.class, clicked).create();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openReportsArrivalReportsStopAndReconnectOnNetworkChange() throws Exception {
        String token = started();
        // recordOpenPushInfo reaches the server's opens list and messageArrived its reports list;
        // each wait checks for the app id passed in that call.
        JDPushInterface.recordOpenPushInfo(app, 0, "1001", "1", token, "7");
        until(() -> state().getAsJsonArray("opens").toString().contains("1001"));
        JDPushInterface.messageArrived(app, 0, "1", "1001", "7", "1", "1700000000000", "1002");
        until(() -> state().getAsJsonArray("reports").toString().contains("1002"));

        // The server drops the connection, and a connectivity broadcast sent under the app's
        // message permission makes the library log in again.
        TestSupport.pushControl("drop");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION),
                app.getPackageName() + ".permissions.MSG_BROADCAST");
        until(() -> state().getAsJsonArray("logins").size() == 2);
        // The second login reuses the token the first login issued.
        assertEquals(token, state().getAsJsonArray("logins").get(1).getAsString());

        JDPushInterface.stopPush(app);
        assertEquals(JDPushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theServiceRunsInTheForegroundAndARepliesSplitBodyIsReadWhole() throws Exception {
        // Creating the service puts it in the foreground with a non-zero notification id and the
        // app's icon.
        JDPushService service = Robolectric.buildService(JDPushService.class).create().get();
        assertTrue(shadowOf(service).getLastForegroundNotificationId() != 0);
        assertEquals(app.getApplicationInfo().icon, shadowOf(service).getLastForegroundNotification().icon);
        // The handler registered during the service's creation is taken off the bus before the
        // socket is read directly below.
        JDPushEventHandler.getInstance().unregister();

        // A bind reply (2013) whose body comes in two TCP segments.
        byte[] body = "{\"STATUS\":1}".getBytes("UTF-8");
        // Port 0 lets the system pick a free loopback port; the backlog of 1 is enough for the
        // single client.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread peer = new Thread(() -> {
                try (Socket socket = server.accept()) {
                    OutputStream out = socket.getOutputStream();
                    // The header goes out whole, then only the first five body bytes; the rest
                    // follows after a 300 ms pause, so the reader must wait for a second segment
                    // to get the full body.
                    out.write(new byte[]{0, (byte) (body.length + 4), 0x07, (byte) 0xdd});
                    out.write(body, 0, 5);
                    out.flush();
                    Thread.sleep(300);
                    out.write(body, 5, body.length - 5);
                    out.flush();
                    // This read blocks until the client writes or closes, keeping the peer's end
                    // open while receiveMessage works.
                    socket.getInputStream().read();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            peer.start();
            SocketMessageHandler.receiveMessage(app, new Socket(server.getInetAddress(), server.getLocalPort()), 0);
            peer.join();
        }
        // The logged status of 1 comes from the STATUS field, which can only be parsed once both
        // segments of the body have been joined.
        assertTrue(ShadowLog.getLogsForTag("CommandDispatcher").stream()
                .anyMatch(log -> log.msg.equals("parserRspbindClientIDJson fail ---> status :1")));
    }

    @Test
    public void vendorChannelsArePickedByRomAndTheirReceiversForwardToTheApp() throws Exception {
        String token = started();
        // Each manufacturer string set before a register call picks which vendor client
        // Push.register uses; init supplies the first app id and key pair to one channel and the
        // second pair to another.
        ShadowBuild.setManufacturer("Xiaomi");
        Push.init("mi-app", "mi-key", "mz-app", "mz-key");
        Push.register(app);
        assertEquals("mi-app", MiPushClient.getRegisteredAppId());
        ShadowBuild.setManufacturer("HUAWEI");
        int before = com.huawei.android.pushagent.api.PushManager.getTokenRequests();
        Push.register(app);
        // The third channel has no registered app id to check, so its register call is seen as one
        // more token request.
        assertEquals(before + 1, com.huawei.android.pushagent.api.PushManager.getTokenRequests());
        ShadowBuild.setManufacturer("Meizu");
        Push.register(app);
        assertEquals("mz-app", com.meizu.cloud.pushsdk.PushManager.getRegisteredAppId());
        // the push service already runs: the system would not start it again
        shadowOf(app).clearStartedServices();

        // A successful register command stores the vendor id as deviceToken with deviceModle 1,
        // then registers it with the server, which sets dt_regist_succ.
        new MiuiReceiver().onCommandResult(app, new MiPushCommandMessage("register", Collections.singletonList("mi-reg-1"), 0));
        UserSP user = UserSP.getInstance(app);
        until(() -> "mi-reg-1".equals(user.getString("deviceToken", null)));
        assertEquals(1, user.getInt("deviceModle", -1));
        until(() -> user.getBoolean("dt_regist_succ", false));
        assertTrue(state().getAsJsonArray("registered").toString().contains("mi-reg-1"));

        Bundle extras = new Bundle();
        extras.putString("belongId", "1");
        new EMHuaweiPushReceiver().onToken(app, "hw-token", extras);
        new FlymeReceiver().onRegisterStatus(app, new RegisterStatus("mz-push-id"));
        // The other two receivers forward their tokens to the app, logged with deviceModle 2 and
        // 3; the wait needs both log lines.
        until(() -> ShadowLog.getLogsForTag("MyReceiver").stream().filter(l -> l.msg.contains("hw-token--deviceModle:2")
                || l.msg.contains("mz-push-id--deviceModle:3")).count() == 2);

        // A pass-through message arrives with its payload under msgBody and ends as a notification
        // with that title.
        new MiuiReceiver().onReceivePassThroughMessage(app, new MiPushMessage(
                "{\"msgBody\":\"{\\\"TITLE\\\":\\\"小米透传\\\",\\\"EXTRAS\\\":{\\\"targetType\\\":\\\"1\\\"}}\"}"));
        assertNotNull(shown("小米透传"));
        new FlymeReceiver().onMessage(app, "{\"msgBody\":\"{}\"}");
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        // A message handed to FlymeReceiver.onMessage also starts the jump activity with
        // needShowNotify true.
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("needShowNotify", false));
        Bundle opened = new Bundle();
        opened.putString("pushMsg", "{\"MSG\":\"{}\"}");
        // An opened-notification event starts the jump activity with needShowNotify false, since
        // its notification has already been shown.
        new EMHuaweiPushReceiver().onEvent(app, com.huawei.android.pushagent.PushReceiver.Event.NOTIFICATION_OPENED, opened);
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent click = shadowOf(app).getNextStartedActivity();
        assertFalse(click.getBooleanExtra("needShowNotify", true));
        assertNotNull(token);
    }
}
