package com.quanorio.xianyou.buyer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quanorio.xianyou.buyer.util.UserSP;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * Shared test help: the stand-in server (started as its own process when it is not running),
 * waiting for answers that arrive on the main looper, and the app's static singletons, which
 * outlive one test's application under Robolectric.
 */
public final class TestSupport {
    private static final String STORES = new File(System.getProperty("stub.tls", "target/stub-tls")).getAbsolutePath();

    private TestSupport() {
    }

    public static void resetSingletons() {
        setStatic(UserSP.class, "instance", null);
    }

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
     * Starts the stand-in server unless one serving this build's key stores runs, then clears its
     * state.
     */
    public static synchronized void stubServer() throws Exception {
        String running = control("ping");
        if (!STORES.equals(running)) {
            if (running != null) {
                control("shutdown");
                Thread.sleep(500);
            }
            new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-cp", System.getProperty("java.class.path"), "stubserver.StubServer", STORES)
                    .redirectErrorStream(true)
                    .redirectOutput(new File(STORES + ".log"))
                    .start();
            long end = System.currentTimeMillis() + 30000;
            while (!STORES.equals(control("ping"))) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("stub server did not start, see " + STORES + ".log");
                }
                Thread.sleep(200);
            }
        }
        control("reset");
    }

    /**
     * GET http://127.0.0.1/__stub/{what}: the body, or null when nothing answers.
     */
    public static String control(String what) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1/__stub/" + what).openConnection();
            connection.setConnectTimeout(1000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /**
     * Runs the main looper until the condition holds (answers from the network are posted there).
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(50);
        }
    }
}
