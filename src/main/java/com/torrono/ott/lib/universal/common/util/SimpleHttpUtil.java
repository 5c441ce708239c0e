package com.torrono.ott.lib.universal.common.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.torrono.ott.lib.universal.common.tool.HttpHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a JSON object made of key/value pairs and reads the answer into the given type; a Map
 * keeps the JSON values as org.json gives them (Integer, String, ...). null when there is no
 * answer or it does not parse.
 */
public class SimpleHttpUtil {

	public static <T> T postJson(String url, Class<T> cls, Object... keyValues) {
		try {
			JSONObject params = new JSONObject();
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				params.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
			}
			String result = HttpHelper.sendPostJSON(url, params.toString());
			if (TextUtils.isEmpty(result)) {
				return null;
			}
			if (Map.class.isAssignableFrom(cls)) {
				JSONObject json = new JSONObject(result);
				Map<String, Object> map = new HashMap<String, Object>();
				Iterator<String> keys = json.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					map.put(key, json.get(key));
				}
				return cls.cast(map);
			}
			return new Gson().fromJson(result, cls);
		} catch (JSONException | RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}
}
