package com.torrono.ott.lib.log;

import android.util.Log;

/**
 * The log facade that the libraries call, one tag a module.
 */
public class LTLog {

    public static final String TAG_COMMON = "LT_COMMON";
    public static final String TAG_MEDIA = "LT_MEDIA";
    public static final String TAG_PAY = "LT_PAY";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
