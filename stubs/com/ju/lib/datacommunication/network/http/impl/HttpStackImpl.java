// Stand-in for the Ju HTTP library's OkHttp stack, which can't be had here: the tag it puts on
// each OkHttp request to carry the library's own request.
package com.ju.lib.datacommunication.network.http.impl;

import com.ju.lib.datacommunication.network.http.core.HiRequest;

public class HttpStackImpl {
    public static class RequestTag {
        public final HiRequest mRequest;

        public RequestTag(HiRequest request) {
            mRequest = request;
        }
    }
}
