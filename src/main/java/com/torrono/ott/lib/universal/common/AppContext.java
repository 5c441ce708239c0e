package com.torrono.ott.lib.universal.common;

import android.content.Context;

/**
 * The application context for code that has none at hand (BaseConfig.getUserId): the process's
 * current Application.
 */
public class AppContext {

    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
