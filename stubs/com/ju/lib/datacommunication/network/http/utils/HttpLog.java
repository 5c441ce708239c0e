// Stand-in for the Ju HTTP library's log, which can't be had here: joins the parts into one line
// under the tag; a Throwable part is logged with its stack.
package com.ju.lib.datacommunication.network.http.utils;

import android.util.Log;

public class HttpLog {
    public static boolean isHttpStackLogAble() {
        return Log.isLoggable("HTTP2", Log.DEBUG);
    }

    public static void d(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    public static void i(String tag, Object... parts) {
        Log.i(tag, join(parts));
    }

    public static void w(String tag, Object... parts) {
        Log.w(tag, join(parts));
    }

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part instanceof Throwable ? Log.getStackTraceString((Throwable) part) : String.valueOf(part));
        }
        return sb.toString();
    }
}
