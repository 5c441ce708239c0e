// Stand-in for the Ju HTTP library's entry point, which can't be had here: one OkHttp client that
// builds the requests.
package com.ju.lib.datacommunication.network.http;

import com.ju.lib.datacommunication.network.http.builder.GetBuilder;

import okhttp3.OkHttpClient;

public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();
    private final OkHttpClient mClient = new OkHttpClient();

    public static HttpManager getHttpApi() {
        return INSTANCE;
    }

    public GetBuilder get() {
        return new GetBuilder(mClient);
    }
}
