package com.torrono.ott.lib.log;

import android.util.Log;

/**
 * The log facade that the libraries call, one tag a module. Before LogConfig.init it writes to
 * android.util.Log; after it, through the log library: Printer prints by its switches and
 * LogManager queues the line for the cache file.
 */
public class LTLog {

    public static final String TAG_COMMON = "LT_COMMON";
    public static final String TAG_MEDIA = "LT_MEDIA";
    public static final String TAG_PAY = "LT_PAY";

    public static void d(String tag, String msg) {
        if (!toLibrary(LogConfig.DEBUG, "D", tag, msg)) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (!toLibrary(LogConfig.INFO, "I", tag, msg)) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (!toLibrary(LogConfig.WARN, "W", tag, msg)) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (!toLibrary(LogConfig.ERROR, "E", tag, msg)) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    private static boolean toLibrary(int type, String letter, String tag, String msg) {
        if (LogConfig.getBuilder() == null) {
            return false;
        }
        Printer.showlog(type, tag, msg);
        LogManager.addLog(letter, tag, msg);
        LogManager.cacheLog();
        return true;
    }
}
