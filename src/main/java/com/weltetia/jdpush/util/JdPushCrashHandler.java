/*
 * Singleton installed as the process-wide default uncaught-exception handler. It logs the crashing
 * thread and exception, then passes both to the handler it replaced.
 */
package com.weltetia.jdpush.util;

import android.content.Context;

import com.weltetia.jdpush.log.Log;

/**
 * 推送服务的未捕获异常：记录日志后交给原来的处理器
 */
public class JdPushCrashHandler implements Thread.UncaughtExceptionHandler {
    private static JdPushCrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static synchronized JdPushCrashHandler getInstance() {
        if (instance == null) {
            instance = new JdPushCrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        // The identity check stops a repeated init from saving this handler as defaultHandler,
        // which would make uncaughtException call itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Log.e("JdPushCrashHandler", thread.getName() + " crashed: " + e);
        // When there was no earlier handler, the exception is only logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, e);
        }
    }
}
