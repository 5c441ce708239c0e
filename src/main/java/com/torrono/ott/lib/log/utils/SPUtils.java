/*
 * Static helpers that read, write, test and delete single values in SharedPreferences. Every
 * method picks its store the same way: the named file in MODE_PRIVATE when the context is non-null
 * and spName is non-empty, otherwise the context's default preferences. Writes go through an
 * Editor and commit(), which writes synchronously on the calling thread; its boolean result is not
 * used. Reads return the caller's default when the key is absent, and a key stored under a
 * different type makes the SharedPreferences getter throw ClassCastException.
 */
package com.torrono.ott.lib.log.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SPUtils {
    /**
     * 保存int类型数据
     */
    public static void putInt(Context ctxt, String spName, String key, int value) {
        SharedPreferences.Editor spe = null;
        // A null or empty spName switches to the default preferences, so a key written without a
        // name is not visible through a named file, and the reverse.
        if (null != ctxt && !TextUtils.isEmpty(spName)) {
            spe = ctxt.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        } else {
            spe = PreferenceManager.getDefaultSharedPreferences(ctxt).edit();
        }
        if (null != spe) {
            spe.putInt(key, value);
            // commit() persists before returning, so a read right after this call sees the new
            // value.
            spe.commit();
        }
    }

    /**
     * 读取int类型数据
     */
    public static int getInt(Context ctxt, String spName, String key, int valueIfEmpty) {
        SharedPreferences sp = null;

        if (null != ctxt && !TextUtils.isEmpty(spName)) {
            sp = ctxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
        } else {
            sp = PreferenceManager.getDefaultSharedPreferences(ctxt);
        }

        if (null != sp) {
            return sp.getInt(key, valueIfEmpty);
        }

        // Reached only if no SharedPreferences object was obtained; the caller's default is not
        // used in that case.
        return -1;
    }

    /**
     * 保存long类型数据
     */
    public static void putLong(Context ctxt, String spName, String key, Long value) {
        SharedPreferences.Editor spe = null;
        if (null != ctxt && !TextUtils.isEmpty(spName)) {
            spe = ctxt.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        } else {
            spe = PreferenceManager.getDefaultSharedPreferences(ctxt).edit();
        }
        if (null != spe) {
            // The boxed Long is unboxed here, so a null value throws NullPointerException before
            // anything is written.
            spe.putLong(key, value);
            spe.commit();
        }
    }

    /**
     * 读取long类型数据
     */
    public static long getLong(Context ctxt, String spName, String key, int valueIfEmpty) {
        SharedPreferences sp;
        if (null != ctxt && !TextUtils.isEmpty(spName)) {
            sp = ctxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
        } else {
            sp = PreferenceManager.getDefaultSharedPreferences(ctxt);
        }

        // The int default is widened to long, so a default outside the int range cannot be passed.
        return sp.getLong(key, valueIfEmpty);
    }

    /**
     * 保存string类型数据
     */
    public static void putString(Context ctxt, String spName, String key, String value) {
        SharedPreferences.Editor spe = null;
        if (null != ctxt && !TextUtils.isEmpty(spName)) {
            spe = ctxt.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        } else {
            spe = PreferenceManager.getDefaultSharedPreferences(ctxt).edit();
        }
        if (null != spe) {
            spe.putString(key, value);
            spe.commit();
        }
    }

    /**
     * 读取string类型数据
     */
    public static String getString(Context ctxt, String spName, String key, String valueIfEmpty) {
        SharedPreferences sp;
        if (null != ctxt && !TextUtils.isEmpty(spName)) {
            sp = ctxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
        } else {
            sp = PreferenceManager.getDefaultSharedPreferences(ctxt);
        }

        // Returns null when the key is absent and valueIfEmpty is null.
        return sp.getString(key, valueIfEmpty);
    }

    /**
     * 保存float类型数据
     */
    public static void putFloat(Context ctxt, String spName, String key, float value) {
        SharedPreferences.Editor spe = null;
        if (null != ctxt && !TextUtils.isEmpty(spName)) {
            spe = ctxt.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        } else {
            spe = PreferenceManager.getDefaultSharedPreferences(ctxt).edit();
        }
        if (null != spe) {
            spe.putFloat(key, value);
            spe.commit();
        }
    }

    /**
     * 读取float类型数据
     */
    public static float getFloat(Context ctxt, String spName, String key, float valueIfEmpty) {
        SharedPreferences sp;
        if (null != ctxt && !TextUtils.isEmpty(spName)) {
            sp = ctxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
        } else {
            sp = PreferenceManager.getDefaultSharedPreferences(ctxt);
        }

        return sp.getFloat(key, valueIfEmpty);
    }

    /**
     * 保存boolean类型数据
     */
    public static void putBoolean(Context ctxt, String spName, String key, boolean value) {
        SharedPreferences.Editor spe = null;
        if (null != ctxt && !TextUtils.isEmpty(spName)) {
            spe = ctxt.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        } else {
            spe = PreferenceManager.getDefaultSharedPreferences(ctxt).edit();
        }
        if (null != spe) {
            spe.putBoolean(key, value);
            spe.commit();
        }
    }

    /**
     * 读取boolean类型数据
     */
    public static boolean getBoolean(Context ctxt, String spName, String key,
                                     boolean valueIfEmpty) {
        SharedPreferences sp;
        if (null != ctxt && !TextUtils.isEmpty(spName)) {
            sp = ctxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
        } else {
            sp = PreferenceManager.getDefaultSharedPreferences(ctxt);
        }

        return sp.getBoolean(key, valueIfEmpty);
    }


    /**
     * 判断Key是否存在
     */
    public static boolean isKeyExist(Context ctxt, String spName, String key) {
        SharedPreferences sp;
        if (null != ctxt && !TextUtils.isEmpty(spName)) {
            sp = ctxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
        } else {
            sp = PreferenceManager.getDefaultSharedPreferences(ctxt);
        }

        // True for a key of any stored type, including one written by another put method.
        return sp.contains(key);
    }


    /**
     * 删除数据
     */
    public static void remove(Context ctxt, String spName, String key) {
        SharedPreferences.Editor spe = null;
        if (null != ctxt && !TextUtils.isEmpty(spName)) {
            spe = ctxt.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        } else {
            spe = PreferenceManager.getDefaultSharedPreferences(ctxt).edit();
        }
        if (null != spe) {
            // Removing a missing key leaves the store unchanged but still commits.
            spe.remove(key);
            spe.commit();
        }
    }


    /**
     * 删除所有数据
     */
    public static void removeAllSPData(Context ctxt, String spName) {
        SharedPreferences.Editor spe = null;
        if (null != ctxt && !TextUtils.isEmpty(spName)) {
            spe = ctxt.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        } else {
            spe = PreferenceManager.getDefaultSharedPreferences(ctxt).edit();
        }
        if (null != spe) {
            // clear() drops every key of the chosen store; with an empty spName this empties the
            // default preferences, not a named file.
            spe.clear().commit();
        }
    }

    @SuppressWarnings("unchecked")
    public static Map<String, String> getAll(Context ctxt, String spName) {
        SharedPreferences sp;
        if (null != ctxt && !TextUtils.isEmpty(spName)) {
            sp = ctxt.getSharedPreferences(spName, Context.MODE_PRIVATE);

        } else {
            sp = PreferenceManager.getDefaultSharedPreferences(ctxt);
        }
        // getAll holds every stored type. Each non-null value is returned in its string form.
        Map<String, String> result = new HashMap<String, String>();
        // Values go into a new HashMap, so edits to the result do not touch the store; an Integer
        // 5 becomes "5" and a Boolean true becomes "true".
        for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
            Object value = entry.getValue();
            result.put(entry.getKey(), value == null ? null : String.valueOf(value));
        }
        return result;
    }
}
