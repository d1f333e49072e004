/*
 * The earlier default handler is read once, when this object is built, so a handler installed
 * afterwards is never called from here; with none in place, the crash is only saved.
 */
package com.tt.hwsdk.crash;

/**
 * 未捕获异常处理：先由 CrashLogger 保存崩溃日志，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        CrashLogger.save(throwable);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
