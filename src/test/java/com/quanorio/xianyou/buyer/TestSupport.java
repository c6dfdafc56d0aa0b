/*
 * Runs the shared plumbing for these Robolectric tests: it clears the app's static singletons by
 * reflection, starts the two stub server processes once per JVM, and drives the main looper until
 * answers arrive. Each test's @Before calls resetSingletons and then stubServer or pushServer.
 * Once a process is up, later calls only send it "reset", and a shutdown hook stops both processes
 * when the JVM exits. control and pushControl turn any I/O failure, including an HTTP error
 * status, into null, and the start-up code treats null as "not running". The other helpers type,
 * click, sign in and run started services against the current test's application.
 */
package com.quanorio.xianyou.buyer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * Shared test help: the stand-in servers (each started as its own process when it is not running),
 * waiting for answers that arrive on the main looper, and the app's static singletons, which
 * outlive one test's application under Robolectric.
 */
public final class TestSupport {
    /**
     * Absolute path taken from the stub.tls property, or "target/stub-tls" by default. It is
     * passed as the stub server's only argument, and the server's ping must echo it back. Log
     * names are built by appending ".log", and its parent directory also holds the push server's
     * files.
     */
    private static final String STORES = new File(System.getProperty("stub.tls", "target/stub-tls")).getAbsolutePath();
    /**
     * Each row names a class and one of its static fields. A class that cannot be loaded, or a
     * missing field, fails the test through an AssertionError.
     */
    private static final String[][] SINGLETONS = {
            {"com.quanorio.xianyou.buyer.util.UserSP", "instance"},
            {"com.quanorio.xianyou.buyer.push.PushManager", "instance"},
            {"com.quanorio.xianyou.buyer.push.NotifyManager", "instance"},
            {"com.umeng.socialize.UMShareAPI", "instance"},
            {"com.weltetia.jdpush.db.PushDb", "instance"},
            {"com.weltetia.jdpush.db.AppInfoDbUtil", "instance"},
            {"com.weltetia.jdpush.db.JDPushMsgDbUtil", "instance"},
            {"com.weltetia.jdpush.db.NecessaryMessageDbUtil", "instance"},
            {"com.weltetia.jdpush.util.PreferenceUtil", "preferences"},
            {"com.jd.push.lib.utils.SPUtil", "preferences"},
            {"com.jd.push.lib.utils.JHandler", "handler"},
    };

    private TestSupport() {
    }

    /**
     * Drops whatever every listed field held from an earlier test's application. Call it before
     * anything in the test touches the app.
     */
    public static void resetSingletons() {
        for (String[] singleton : SINGLETONS) {
            try {
                // Class.forName also initializes the class, so its static initializers run before
                // the field is overwritten with null.
                setStatic(Class.forName(singleton[0]), singleton[1], null);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * getDeclaredField searches only the given class, not its superclasses. Any reflective
     * failure, such as a missing name or a final field, becomes an AssertionError so the test
     * fails instead of going on.
     */
    public static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Per-JVM flags written only inside the synchronized start methods. They persist across test
     * classes run in the same JVM, and start() reads them to register the shutdown hook only once.
     */
    private static boolean serverStarted;
    private static boolean pushStarted;

    /**
     * Starts the stand-in server once per test run (replacing one left from an earlier run), then
     * clears its state.
     */
    public static synchronized void stubServer() throws Exception {
        if (!serverStarted) {
            // A server left from an earlier run may still answer with the same path. The code
            // waits until it stops answering so that the ping check that follows can only be
            // passed by the new process.
            if (control("ping") != null) {
                control("shutdown");
                waitFor(() -> control("ping") == null, "");
            }
            start("stubserver.StubServer", STORES);
            // Succeeds only when ping returns exactly STORES, the argument this run passed. The
            // wait fails after 30 s and names the log file that start() writes.
            waitFor(() -> STORES.equals(control("ping")), STORES + ".log");
            serverStarted = true;
        }
        // Sent on every call, including the first, so each test begins with cleared server state
        // even though the process is reused.
        control("reset");
    }

    /**
     * Starts the stand-in push server once per test run, then clears its state.
     */
    public static synchronized void pushServer() throws Exception {
        if (!pushStarted) {
            if (pushControl("ping") != null) {
                pushControl("shutdown");
                waitFor(() -> pushControl("ping") == null, "");
            }
            // With the default property, the argument is "<abs>/target/push-server" and its log is
            // "<abs>/target/push-server.log".
            start("stubserver.PushServer", new File(STORES).getParent() + "/push-server");
            // Unlike the main server, any non-null ping answer counts as up.
            waitFor(() -> pushControl("ping") != null, new File(STORES).getParent() + "/push-server.log");
            pushStarted = true;
        }
        pushControl("reset");
    }

    private static void start(String main, String arg) throws IOException {
        // Both flags are still false only at the first start in this JVM, so only that start
        // registers the hook.
        if (!serverStarted && !pushStarted) {
            // the stand-ins go when the test run does
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                // A server that never started makes control return null, so shutting down both
                // costs nothing if only one exists.
                control("shutdown");
                pushControl("shutdown");
            }));
        }
        // Creates the parent directory of STORES, where both log files are written.
        new File(STORES).getParentFile().mkdirs();
        // Runs a child JVM from the same java.home and classpath as the tests. Its stdout and
        // stderr are merged into arg + ".log". The Process handle is not kept, so the only way to
        // stop the child is the "shutdown" control call.
        new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), main, arg)
                .redirectErrorStream(true)
                .redirectOutput(new File(arg + ".log"))
                .start();
    }

    /**
     * Polls every 200 ms until the condition holds or 30 s pass. log only appears in the failure
     * message.
     */
    private static void waitFor(Callable<Boolean> up, String log) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!up.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("stand-in server did not start, see " + log);
            }
            Thread.sleep(200);
        }
    }

    /**
     * GET http://127.0.0.1/__stub/{what}: the body, or null when nothing answers.
     */
    public static String control(String what) {
        return get("http://127.0.0.1/__stub/" + what);
    }

    /**
     * GET http://127.0.0.1:9501/{what} on the push server's control port.
     */
    public static String pushControl(String what) {
        return get("http://127.0.0.1:9501/" + what);
    }

    /**
     * Uses a 1 s connect timeout and a 10 s read timeout. HttpURLConnection.getInputStream throws
     * IOException for status 400 and above, so a server error status and a missing server both
     * come back as null.
     */
    private static String get(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(1000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // The body is decoded only after all of it is read, so a UTF-8 character split
                // across two 4096-byte reads is not broken.
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Runs the main looper until the condition holds (answers from the network are posted there).
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Each round runs every main-looper task that is due and then tests the condition. Between
        // rounds it sleeps 30 ms so network threads can post their results. It gives up after 20 s
        // and reports the latest toast text, which is null if no toast was shown.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(30);
        }
    }

    /** Waits for a toast with this text. */
    public static void awaitToast(String text) throws Exception {
        // showedToast matches any toast shown since the last ShadowToast.reset, not only the
        // latest one. Tests that expect the same text twice must reset in between.
        await(() -> ShadowToast.showedToast(text));
    }

    /**
     * Throws NullPointerException if the id is not in the layout, and ClassCastException if the
     * view is not an EditText.
     */
    public static void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        view.requestFocus();
        ((EditText) view).setText(text);
    }

    /**
     * Idles the looper after the click so the work the click handler posts runs before the test
     * continues. Answers from the network may still need await.
     */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs the stand-in's listed account in the way LoginActivity does, straight over http, and
     * stores pin and cookie where the app keeps them; returns the cookie.
     */
    public static String signIn() throws Exception {
        // Makes three blocking calls on the test thread: fetch the RSA public key, post the pin
        // with the encrypted password to get the "tk" ticket, and exchange that ticket for the
        // cookie and pin. A failed connection throws IOException, and a reply without the expected
        // JSON keys throws JSONException.
        okhttp3.OkHttpClient http = new okhttp3.OkHttpClient();
        String base = "https://service.example/passport/";
        org.json.JSONObject key = new org.json.JSONObject(http.newCall(new okhttp3.Request.Builder()
                .url(base + "rsa/getRsaPublicKey").build()).execute().body().string());
        // Must come before encryptToString below, which encrypts with this key.
        com.quanorio.xianyou.buyer.util.RSAUtil.setPublicKey(key.getJSONObject("data").getString("publicKeyString"));
        okhttp3.FormBody form = new okhttp3.FormBody.Builder().add("pin", "buyer01")
                .add("password", com.quanorio.xianyou.buyer.util.RSAUtil.encryptToString("0Passw0rd1")).build();
        String tk = new org.json.JSONObject(http.newCall(new okhttp3.Request.Builder().url(base + "login/submit")
                .post(form).build()).execute().body().string()).getJSONObject("data").getString("tk");
        org.json.JSONObject data = new org.json.JSONObject(http.newCall(new okhttp3.Request.Builder()
                .url(base + "cookie/checkStAndCreateCookieWithPin?serviceTicket=" + tk).build()).execute().body().string())
                .getJSONObject("data");
        // Stores into the UserSP of the current application, so resetSingletons must already have
        // run in this test.
        com.quanorio.xianyou.buyer.util.UserSP user = com.quanorio.xianyou.buyer.util.UserSP.getInstance(RuntimeEnvironment.getApplication());
        user.setCookie(data.getString("securityCookie"));
        user.putString("pin", data.getString("pin"));
        return data.getString("securityCookie");
    }

    /**
     * Does the host's part for started services: creates and starts each one Robolectric recorded.
     */
    public static void runStartedServices() throws Exception {
        Intent intent;
        // getNextStartedService removes each intent it returns. A service started from inside
        // onStartCommand is queued too and handled by a later pass of this loop.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends android.app.Service> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(android.app.Service.class);
            // Calls onCreate and then onStartCommand with flags 0 and startId 1. A component class
            // that is not a Service fails in asSubclass with ClassCastException.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }
}
