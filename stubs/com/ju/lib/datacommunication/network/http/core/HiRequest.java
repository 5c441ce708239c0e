// Stand-in for the Ju HTTP library's request, which can't be had here: how often it may be retried.
package com.ju.lib.datacommunication.network.http.core;

public class HiRequest {
    private final int mRetry;

    public HiRequest(int retry) {
        mRetry = retry;
    }

    public int getRetry() {
        return mRetry;
    }
}
