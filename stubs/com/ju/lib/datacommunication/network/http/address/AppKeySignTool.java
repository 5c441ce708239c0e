// Stand-in for the Ju HTTP library's answer-signature helper, which can't be had here: reads the
// signature field of a JSON answer, and the answer's other top-level fields as a map.
package com.ju.lib.datacommunication.network.http.address;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class AppKeySignTool {
    static String getSignValue(String json, String signKey) throws Exception {
        return new JSONObject(json).optString(signKey);
    }

    static Map<String, String> getNoSignData(String json, String signKey) throws Exception {
        JSONObject object = new JSONObject(json);
        Map<String, String> map = new HashMap<String, String>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals(signKey)) {
                map.put(key, object.get(key).toString());
            }
        }
        return map;
    }
}
