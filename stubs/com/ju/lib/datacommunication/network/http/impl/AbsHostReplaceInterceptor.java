// Stand-in for the Ju HTTP library's host-replacing interceptor base, which can't be had here.
// Hosts are replaced from the table the HTTP stack fills (host -> replacement); a host not in it
// stays as it is.
package com.ju.lib.datacommunication.network.http.impl;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Response;

public abstract class AbsHostReplaceInterceptor extends AbsInterceptor {
    public static final Map<String, String> HOSTS = new ConcurrentHashMap<String, String>();
    private final String mParentTag;

    public AbsHostReplaceInterceptor(String parentTag) {
        mParentTag = parentTag;
    }

    protected abstract Response interceptCustomImp(Chain chain) throws IOException;

    protected abstract String getTag();

    @Override
    public Response intercept(Chain chain) throws IOException {
        return interceptCustomImp(chain);
    }

    protected String createNewHost(String host) {
        String newHost = HOSTS.get(host);
        return newHost == null ? host : newHost;
    }

    protected String replace(String url, String newHost) {
        return HttpUrl.get(url).newBuilder().host(newHost).build().toString();
    }
}
