/*
 * Provides blocking GET and JSON POST helpers that share one OkHttpClient with 10-second connect,
 * read and write timeouts. Each helper returns the body text only for HTTP 200 with a body. It
 * returns "" for an empty URL, any other status, or an I/O failure, so callers cannot tell an
 * empty body from an error. Calls run on the calling thread through execute(), so Android's rule
 * against network access on the main thread applies to callers.
 */
package com.torrono.lib.app.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * OkHttp框架工具类
 */
public class OkHttpUtils {
    private static final String TAG = "OkHttpUtils";

    /**
     * The single client is shared by both methods, so they share its connection pool and timeouts.
     */
    private static final OkHttpClient okHttpClient;
    private static final String HTTP_JSON = "application/json; charset=utf-8";
    private static final String HTTP_FORM = "application/x-www-form-urlencoded; charset=utf-8";

    static {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS) //设置连接超时时间为10秒
                .readTimeout(10, TimeUnit.SECONDS) //设置读取超时时间为10秒
                .writeTimeout(10, TimeUnit.SECONDS) //设置写入超时时间为10秒
                .build();
    }

    public static String doGet(String url, Map<String, String> headerMap) {
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "doGet url为空");
            return "";
        }
        String responseString = "";

        Request.Builder builder = new Request.Builder();

        // 请求头
        if (headerMap != null && !headerMap.isEmpty()) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // header() replaces any earlier value with the same name; since map keys are
                // unique, each entry yields one header.
                builder.header(key, value);
            }
        }

        Request request = builder.get().url(url).build();

        try {
            // A 3xx or 404 reaches the else branch rather than the catch, and yields "".
            Response response = okHttpClient.newCall(request).execute();
            ResponseBody responseBody = response.body();
            if (response.code() == 200 && responseBody != null) {
                Log.i(TAG, String.format("doGet success, url=%s, code=%s", url, response.code()));
                // string() reads the whole body into memory and closes it, which releases the
                // connection.
                responseString = responseBody.string();
            } else {
                Log.e(TAG, String.format("doGet error, url=%s, code=%s", url, response.code()));
                // On the non-200 path the response is closed explicitly so its connection is not
                // leaked.
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Timeouts arrive here as IOException, and the result stays "".
            Log.e(TAG, String.format("doGet error, url=%s, msg=%s", url, e.getMessage()));
        }

        return responseString;
    }

    public static String doPost(String url, Map<String, String> headerMap, JSONObject param) {
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "doPost url为空");
            return "";
        }

        String responseString = "";

        // A null param sends an empty body, not "{}".
        RequestBody requestBody = RequestBody.create(MediaType.parse(HTTP_JSON), param != null ? param.toString() : "");

        Request.Builder builder = new Request.Builder();
        builder.url(url);

        // 请求头
        if (headerMap != null && !headerMap.isEmpty()) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                builder.header(key, value);
            }
        } else {
            builder.header("Content-Type", "application/json;charset=UTF-8");
            builder.header("Connection", "Keep-Alive");
            builder.header("accept", "application/json");
        }

        Request request = builder.post(requestBody).build();

        try {
            Response response = okHttpClient.newCall(request).execute();
            ResponseBody responseBody = response.body();
            if (response.code() == 200 && responseBody != null) {
                Log.i(TAG, String.format("doPost success, url=%s, code=%s", url, response.code()));
                responseString = responseBody.string();
            } else {
                Log.e(TAG, String.format("doPost error, url=%s, code=%s", url, response.code()));
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, String.format("doPost error, url=%s, msg=%s", url, e.getMessage()));
        }

        return responseString;
    }

}
