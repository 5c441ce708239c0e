/*
 * Lifts the runtime's hidden-API checks for this process by reflectively fetching the VMRuntime
 * instance and calling its setHiddenApiExemptions method. Every step runs inside one try block, so
 * any failure is only logged and the method returns normally.
 */
package com.torrono.tv.lib.plugin.restrictions;

import com.torrono.tv.lib.plugin.log.Logger;

import java.lang.reflect.Method;

public class Restrictions {

    private static final String TAG = "Restrictions";

    public static void unseal() {
        try {
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);

            Class<?> cls = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");

            // The null argument fills the Class[] parameter of getDeclaredMethod, which selects
            // the no-argument getRuntime.
            Method getRuntime = (Method) getDeclaredMethod.invoke(cls, "getRuntime", null);

            Method setHiddenApiExemptions = (Method) getDeclaredMethod.invoke(cls, "setHiddenApiExemptions", new Class[]{String[].class});

            // getRuntime is static, hence the null receiver.
            Object vmRuntime = getRuntime.invoke(null);
            // exempt every hidden API signature (all start with "L")
            setHiddenApiExemptions.invoke(vmRuntime, new Object[]{new String[]{"L"}});
        } catch (Throwable e) {
            Logger.e(TAG, "reflect bootstrap failed:" + e.getMessage());
        }
    }
}
