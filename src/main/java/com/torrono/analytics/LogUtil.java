package com.torrono.analytics;

import android.util.Log;

/**
 * Log lines of the analytics SDK and of the screens that use it.
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
