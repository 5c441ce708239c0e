/*
 * Announces plugin lifecycle events as a broadcast with the action PLUGIN_ACTION and an int extra
 * stored under the key PLUGIN_LIFE_CIRCLE. The int constants are the codes a receiver reads back
 * from that extra, from -1 for a crash up to 9 for render success.
 */
package com.torrono.ott.lib.log.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PluginBroadcastUtil {

    public static final String PLUGIN_ACTION = "com.torrono.ott.PLUGIN_LIFE_CIRCLE";
    public static final String PLUGIN_LIFE_CIRCLE = "pluginLifeCircle";

    public static final int PLUGIN_APP_CRASH = -1;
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
     * 发送插件生命周期广播
     *
     * @param lifeCircle 生命周期状态，取值见 PLUGIN_APP_* / PLUGIN_ACTIVITY_* / PLUGIN_RENDER_SUCCESS
     */
    public static void sendPluginLifeBroadcast(Context context, int lifeCircle) {
        // A null context sends nothing. The intent names no package or component, so any receiver
        // registered for the action gets it, and lifeCircle is passed through unchecked.
        if (context == null) {
            return;
        }
        Log.i("wtf", "send broadcast,lifeCircle:" + lifeCircle);
        Intent intent = new Intent(PLUGIN_ACTION);
        intent.putExtra(PLUGIN_LIFE_CIRCLE, lifeCircle);
        context.sendBroadcast(intent);
    }
}
