/*
 * Static helpers write info, warning, error and hex-dumped byte messages to the Android log under
 * one tag, only while WConfigs.DEBUG is true, printing null messages as "null".
 */
package com.draroren.sdk.utils;

import android.util.Log;

import com.draroren.sdk.WConfigs;

public class WLogger {

    public static void info(String mess) {
        if (WConfigs.DEBUG) {
            Log.i("WHID", mess != null ? mess : "null");
        }
    }

    public static void warn(String mess) {
        if (WConfigs.DEBUG) {
            Log.w("WHID", mess != null ? mess : "null");
        }
    }

    public static void error(String mess) {
        if (WConfigs.DEBUG) {
            Log.e("WHID", mess != null ? mess : "null");
        }
    }

    public static void logBytes(String mess, byte[] data) {
        if (WConfigs.DEBUG) {
            mess = mess != null ? mess : "null";
            // A null array is swapped for an empty one, so the length read and the hex call never
            // see null, and it logs as length=0.
            data = data != null ? data : new byte[]{};
            String content = mess + " length=" + data.length + "," + "content=" + WBytesUtil.bytesToHexString(data);
            Log.i("WHID", content);
        }
    }
}
