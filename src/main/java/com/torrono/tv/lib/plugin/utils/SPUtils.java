/*
 * Reads and writes boolean and string values in one private SharedPreferences file named "HOST",
 * which every key passed in shares.
 */
package com.torrono.tv.lib.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils
{
    private static final String KEY_HOST = "HOST";

    public static void setBoolean(Context context, String key, boolean value)
    {
        // Android returns the same SharedPreferences instance for the same name within a process,
        // so fetching it again on each call does not reload the file.
        SharedPreferences SP = context.getSharedPreferences(KEY_HOST, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = SP.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously on the calling thread, and its success result is discarded.
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue)
    {
        SharedPreferences SP = context.getSharedPreferences(KEY_HOST, Context.MODE_PRIVATE);
        return SP.getBoolean(key, defaultValue);
    }

    public static void setString(Context context, String key, String value)
    {
        SharedPreferences SP = context.getSharedPreferences(KEY_HOST, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = SP.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key, String defaultValue)
    {
        SharedPreferences SP = context.getSharedPreferences(KEY_HOST, Context.MODE_PRIVATE);
        return SP.getString(key, defaultValue);
    }

    public static void remove(Context context, String key)
    {
        SharedPreferences SP = context.getSharedPreferences(KEY_HOST, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = SP.edit();
        editor.remove(key);
        editor.commit();
    }
}
