/*
 * Receives plugin lifecycle broadcasts, reads the lifecycle code from the intent extra and logs
 * it. The switch has only a default branch, so no code triggers further work.
 */
package com.torrono.tv.lib.plugin.biz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torrono.tv.lib.plugin.log.Logger;

public class PluginBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "PluginBroadcastReceiver";

    public static final String PLUGIN_LIFE_CIRCLE = "pluginLifeCircle";

    public static final String PLUGIN_ACTION = "com.torrono.ott.PLUGIN_LIFE_CIRCLE";

    public static final int PLUGIN_APP_EXIT = 0;

    public static final int PLUGIN_ACTIVITY_CREATED = 1;

    public static final int PLUGIN_ACTIVITY_START = 2;

    public static final int PLUGIN_ACTIVITY_RESTART = 3;

    public static final int PLUGIN_ACTIVITY_RESUME = 4;

    public static final int PLUGIN_ACTIVITY_PAUSE = 5;

    public static final int PLUGIN_ACTIVITY_STOP = 6;

    public static final int PLUGIN_ACTIVITY_DESTROY = 7;

    public static final int PLUGIN_ACTIVITY_NEW_INTENT = 8;

    public static final int PLUGIN_RENDER_SUCCESS = 9;

    /**
     * The codes run from -1 for a crash, through 0 for app exit, to 9 for render success.
     */
    public static final int PLUGIN_APP_CRASH = -1;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Falls back to -2 when the extra is missing, a value that no constant here uses.
        int lifeCircle = intent.getIntExtra(PLUGIN_LIFE_CIRCLE, -2);
        Logger.i(TAG, "receive plugin life circle broadcast：" + lifeCircle);
        switch (lifeCircle) {
            default:
                break;
        }
    }

}
