package com.torrono.ott.lib.log;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches uncaught exceptions once LogConfig.init has run: the stack trace is queued as an "E" log
 * line for the cache writer, then the exception is passed on to the handler that was set before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler sInstance;

    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler(Context context) {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static synchronized CrashHandler getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CrashHandler(context);
        }
        return sInstance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (LogConfig.getBuilder() != null) {
            LogManager.addLog("E", "crash", ex instanceof Exception
                    ? Printer.exceptionToString((Exception) ex) : stackTraceOf(ex));
            LogManager.cacheLog();
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private static String stackTraceOf(Throwable ex) {
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
