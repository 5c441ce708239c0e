// Stand-in for the Ju HTTP library's interceptor base, which can't be had here: an OkHttp
// interceptor with a place in the chain, and the test whether a host is already an IP address.
package com.ju.lib.datacommunication.network.http.impl;

import java.util.regex.Pattern;

import okhttp3.Interceptor;

public abstract class AbsInterceptor implements Interceptor {
    private static final Pattern IPV4 = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}");

    protected abstract InterceptorPriority priority();

    protected boolean checkIP(String host) {
        return IPV4.matcher(host).matches() || host.contains(":");
    }
}
