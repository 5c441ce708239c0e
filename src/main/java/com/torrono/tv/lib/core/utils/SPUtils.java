/*
 * Wraps SharedPreferences with static get, put, remove and clear helpers that each take a context
 * and a preferences file name. Every method picks its store the same way: the named file in
 * private mode when the context is non-null and spName is non-empty, otherwise the app's default
 * preferences. Writes use commit, so each put or remove reaches storage synchronously on the
 * calling thread before returning. A value is found only by reads that resolve to the same store
 * it was written to.
 */
package com.torrono.tv.lib.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Map;

public class SPUtils {

    /**
     * With an empty spName the value goes to the default preferences, so reading it back needs an
     * empty or null spName too; e.g. putInt(ctx, "", "k", 3) is found by getInt(ctx, null, "k",
     * 0), which returns 3.
     */
    public static void putInt(Context context, String spName, String key, int value) {
        SharedPreferences.Editor editor = null;
        if (context != null && !TextUtils.isEmpty(spName)) {
            editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        } else {
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        }

        if (editor != null) {
            editor.putInt(key, value);
            editor.commit();
        }
    }

    /**
     * Returns defValue when the key is absent; SharedPreferences throws ClassCastException if the
     * key holds a value of another type, and the same holds for every getter here.
     */
    public static int getInt(Context context, String spName, String key, int defValue) {
        SharedPreferences sharedPreferences = null;
        if (context != null && !TextUtils.isEmpty(spName)) {
            sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        } else {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        }

        if (sharedPreferences != null) {
            return sharedPreferences.getInt(key, defValue);
        }
        // Taken only if no preferences object was obtained; an absent key returns defValue
        // instead.
        return -1;
    }

    /**
     * Both branches do the same put and commit; they differ only in the store they write to.
     */
    public static void putLong(Context context, String spName, String key, Long value) {
        if (context != null && !TextUtils.isEmpty(spName)) {
            SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
            if (editor != null) {
                editor.putLong(key, value);
                editor.commit();
            }
        } else {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putLong(key, value);
                editor.commit();
            }
        }
    }

    /**
     * The int default is widened to long, so an absent key returns defValue as a long, e.g. 5
     * gives 5L.
     */
    public static long getLong(Context context, String spName, String key, int defValue) {
        SharedPreferences sharedPreferences = null;
        if (context != null && !TextUtils.isEmpty(spName)) {
            sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        } else {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return sharedPreferences.getLong(key, defValue);
    }

    public static void putString(Context context, String spName, String key, String value) {
        SharedPreferences.Editor editor = null;
        if (context != null && !TextUtils.isEmpty(spName)) {
            editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        } else {
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        }
        if (editor != null) {
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * defValue is returned as given, including null, when the key is absent.
     */
    public static String getString(Context context, String spName, String key, String defValue) {
        SharedPreferences sharedPreferences = null;
        if (context != null && !TextUtils.isEmpty(spName)) {
            sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        } else {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return sharedPreferences.getString(key, defValue);
    }

    public static void putFloat(Context context, String spName, String key, float value) {
        SharedPreferences.Editor editor = null;
        if (context != null && !TextUtils.isEmpty(spName)) {
            editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        } else {
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        }
        if (editor != null) {
            editor.putFloat(key, value);
            editor.commit();
        }

    }

    public static float getFloat(Context context, String spName, String key, float defValue) {
        SharedPreferences sharedPreferences = null;
        if (context != null && !TextUtils.isEmpty(spName)) {
            sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        } else {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return sharedPreferences.getFloat(key, defValue);
    }

    public static void putBoolean(Context context, String spName, String key, boolean value) {
        SharedPreferences.Editor editor = null;
        if (context != null && !TextUtils.isEmpty(spName)) {
            editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        } else {
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        }
        if (editor != null) {
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    public static boolean getBoolean(Context context, String spName, String key, boolean defValue) {
        SharedPreferences sharedPreferences = null;
        if (context != null && !TextUtils.isEmpty(spName)) {
            sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        } else {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return sharedPreferences.getBoolean(key, defValue);
    }


    /**
     * Reports whether the key is present in the chosen store, whatever the type of its value.
     */
    public static boolean isKeyExist(Context context, String spName, String key) {
        SharedPreferences sharedPreferences = null;
        if (context != null && !TextUtils.isEmpty(spName)) {
            sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        } else {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return sharedPreferences.contains(key);
    }

    /**
     * Removing an absent key still commits and leaves the store unchanged.
     */
    public static void remove(Context context, String spName, String key) {
        SharedPreferences.Editor editor = null;
        if (context != null && !TextUtils.isEmpty(spName)) {
            editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        } else {
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        }
        if (editor != null) {
            editor.remove(key);
            editor.commit();
        }
    }

    /**
     * Removes every key in the chosen store; with an empty spName that is the whole default
     * preferences store, not a named file.
     */
    public static void removeAllSPData(Context context, String spName) {
        SharedPreferences.Editor editor = null;
        if (context != null && !TextUtils.isEmpty(spName)) {
            editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        } else {
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        }
        if (editor != null) {
            editor.clear().commit();
        }
    }

    /**
     * Returns every key and value of the chosen store in one map, as read by
     * SharedPreferences.getAll.
     */
    public static Map<String, String> getAll(Context context, String spName) {
        SharedPreferences sharedPreferences = null;
        if (context != null && !TextUtils.isEmpty(spName)) {
            sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        } else {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return (Map<String, String>) sharedPreferences.getAll();
    }

}
