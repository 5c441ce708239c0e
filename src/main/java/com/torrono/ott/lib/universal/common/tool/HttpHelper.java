package com.torrono.ott.lib.universal.common.tool;

import android.text.TextUtils;
import android.util.Log;

import com.torrono.ott.lib.universal.common.config.BaseConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Blocking calls to the app's API server (run them off the main thread). The token that
 * "isg/token" handed out (BaseConfig.apiToken) goes along as the Authorization header. Each call
 * returns the body of a 200 answer, or "" on any other answer or error.
 */
public class HttpHelper {
    private static final String TAG = "HttpHelper";
    private static final int TIME_OUT = 10000;

    /**
     * POST of the params as a form (application/x-www-form-urlencoded).
     */
    public static String sendPostForm(String url, HashMap<String, String> params) {
        StringBuilder form = new StringBuilder();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return request("POST", url, "application/x-www-form-urlencoded; charset=utf-8", null, form.toString());
    }

    /**
     * POST of a JSON body.
     */
    public static String sendPostJSON(String url, String json) {
        return request("POST", url, "application/json;charset=UTF-8", null, json == null ? "" : json);
    }

    /**
     * GET of the url.
     */
    public static String sendGetForm(String url) {
        return request("GET", url, null, null, null);
    }

    /**
     * POST of param as JSON with the given headers.
     */
    public static String doPost(String url, Map<String, String> headerMap, JSONObject param) {
        return request("POST", url, "application/json;charset=UTF-8", headerMap, param == null ? "" : param.toString());
    }

    private static String request(String method, String url, String contentType, Map<String, String> headerMap, String body) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            if (contentType != null) {
                conn.setRequestProperty("Content-Type", contentType);
            }
            if (!TextUtils.isEmpty(BaseConfig.apiToken)) {
                conn.setRequestProperty("Authorization", BaseConfig.apiToken);
            }
            if (headerMap != null) {
                for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            if (body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, method + " " + url + " answered " + code);
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            in.close();
            return bos.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, method + " " + url + " failed: " + e.getMessage());
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
