// Stand-in for the Ju HTTP library's response, which can't be had here: an OkHttp response.
package com.ju.lib.datacommunication.network.http.core;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class HiResponse {
    private final Response mResponse;

    public HiResponse(Response response) {
        mResponse = response;
    }

    public boolean isSuccessful() {
        return mResponse.isSuccessful();
    }

    public ResponseBody getBody() {
        return mResponse.body();
    }
}
