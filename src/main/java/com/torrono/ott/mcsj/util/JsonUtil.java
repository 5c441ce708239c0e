/*
 * Reads single values out of JSON text, returning a default instead of throwing. Each call parses
 * the whole string again, and any parse failure is printed and swallowed.
 */
package com.torrono.ott.mcsj.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

public class JsonUtil {

    /**
     * 获取JsonObject中的字符串参数
     *
     * @param json
     * @param key
     * @return
     */
    public static String getStringFromJsonObject(String json, String key) {
        // Stays "" when parsing fails; optString also gives "" when the key is absent.
        String str = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            str = jsonObject.optString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * 获取JsonObject中的Boolean参数
     *
     * @param json
     * @param key
     * @return
     */
    public static boolean getBooleanFromJsonObject(String json, String key) {
        boolean flag = false;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optBoolean yields false for a missing key and also accepts the strings "true" or
            // "false".
            flag = jsonObject.optBoolean(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * 获取JsonObject中的Integer参数
     *
     * @param json
     * @param key
     * @return
     */
    public static int getIntegerFromJsonObject(String json, String key) {
        int i = 0;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optInt yields 0 for a missing or non-numeric value, so 0 cannot be told apart from
            // absence.
            i = jsonObject.optInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return i;
    }

    /**
     * 从播放地址中获取可播放的url
     *
     * @param playUrl json格式的播放地址
     * @return
     */
    @Nullable
    public static String getPlayableUrl(@NonNull String playUrl) {
        try {
            // The prefix check also matches "https", so such addresses are returned unchanged
            // without being parsed.
            if (playUrl.startsWith("http")) {
                return playUrl;
            } else {
                JSONObject jsonObject = new JSONObject(playUrl);
                // A JSON play address without "url0" gives "", not null.
                return jsonObject.optString("url0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null is returned only when an exception was caught, such as invalid JSON or a null
        // argument.
        return null;
    }
}
