/*
 * On releases before Android 9 (API 28) returns true without loading anything; otherwise loads the
 * native library jj-reflection and returns whatever its native call reports.
 */
package com.soltara.reflection;

import android.os.Build;

public class JJReflection {
    public static boolean apiExemptions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return true;
        }
        System.loadLibrary("jj-reflection");
        return unsealFromThread();
    }

    private static native boolean unsealFromThread();
}
