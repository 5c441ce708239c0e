// Stand-in for the Ju HTTP library's GET request builder, which can't be had here: builds and runs
// the request with OkHttp.
package com.ju.lib.datacommunication.network.http.builder;

import com.ju.lib.datacommunication.network.http.core.HiResponse;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class GetBuilder {
    private final OkHttpClient mClient;
    private HttpUrl.Builder mUrl;
    private final Request.Builder mRequest = new Request.Builder();

    public GetBuilder(OkHttpClient client) {
        mClient = client;
    }

    public GetBuilder url(String url) {
        mUrl = HttpUrl.get(url).newBuilder();
        return this;
    }

    public GetBuilder addQueryParams(Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            mUrl.addQueryParameter(e.getKey(), e.getValue());
        }
        return this;
    }

    public GetBuilder addHeader(String name, String value) {
        mRequest.addHeader(name, value);
        return this;
    }

    public HiResponse execute() throws Exception {
        return new HiResponse(mClient.newCall(mRequest.url(mUrl.build()).get().build()).execute());
    }
}
