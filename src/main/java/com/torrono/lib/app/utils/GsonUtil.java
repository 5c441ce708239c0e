/*
 * Wraps one Gson instance created when the class loads. fromJson returns null for null input
 * without calling Gson, and malformed JSON surfaces as JsonSyntaxException.
 */
package com.torrono.lib.app.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * GSON 帮助类
 *
 */
public class GsonUtil {

    private GsonUtil() {
    }

    private static Gson gson = new Gson();

    public static <T> T fromJson(String json, Type type) throws JsonSyntaxException {
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, type);
    }

    /**
     *
     * 转换成字符串
     * @param object
     */
    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static Gson getGsonInstance() {
        return gson;
    }

}
