/*
 * Wraps one private SharedPreferences file, named by FILLNAME, with static helpers that choose the
 * typed setter or getter from the runtime class of the value or default passed in. Each change is
 * written with commit, so it is stored before the method returns, and a null Context makes every
 * helper do nothing or return null.
 */
package com.torrono.ott.lib.universal.common.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SpUtil {

	/**
	 * Public and mutable: reassigning it sends every later call to a different preference file.
	 */
	public static String FILLNAME = "config";

	/**
	 * 存储
	 */
	public static void put(Context ctx, String key, Object object) {
		if (ctx == null) {
			return;
		}

		SharedPreferences sp = ctx.getSharedPreferences(FILLNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// Only these five types are stored; null or any other type matches no branch, so commit
		// writes nothing and the key is not removed.
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		}

		editor.commit();
	}

	/**
	 * 获取保存的数据
	 */
	public static Object get(Context ctx, String key, Object defaultObject) {
		if (ctx == null) {
			return null;
		}
		SharedPreferences sp = ctx.getSharedPreferences(FILLNAME, Context.MODE_PRIVATE);
		// The default's type picks the getter and must match the stored type, or SharedPreferences
		// throws ClassCastException. A null or unsupported default returns null, so callers that
		// unbox the result need a typed default.
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}

		return null;
	}

	/**
	 *
	 * 返回所有的键值对
	 */
	public static Map<String, ?> getAll(Context ctx) {
		if (ctx == null) {
			return null;
		}
		SharedPreferences sp = ctx.getSharedPreferences(FILLNAME, Context.MODE_PRIVATE);
		return sp.getAll();
	}

	/**
	 * 移除某个key值
	 */
	public static void remove(Context ctx, String key) {
		if (ctx == null) {
			return;
		}
		SharedPreferences sp = ctx.getSharedPreferences(FILLNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * 清除所有记录
	 */
	public static void clear(Context ctx) {
		if (ctx == null) {
			return;
		}
		SharedPreferences sp = ctx.getSharedPreferences(FILLNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Removes every key in this file, including hasAgreePrivacyPolicy, which
		// BaseConfig.initConfig reads.
		editor.clear();
		editor.commit();
	}

}
