/*
 * Resolves the request's domain through the injected DNS and adds the first resolved address as
 * the X_REAL_HOST header before passing the request down the chain. A connect timeout is reported
 * back to that DNS for the host, and the exception is then rethrown.
 */
package com.ju.lib.datacommunication.network.http.impl.interceptor;

import com.ju.lib.datacommunication.network.http.core.HostInfo;
import com.ju.lib.datacommunication.network.http.core.HttpStack;
import com.ju.lib.datacommunication.network.http.impl.AbsInterceptor;
import com.ju.lib.datacommunication.network.http.impl.InterceptorPriority;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 *
 * 通过DNS解析域名, 将首个IP放入请求头 X_REAL_HOST; 连接超时时通知DNS该域名连接失败
 *
 *
 * */
public class ConnectionFailedInterceptor extends AbsInterceptor {
    private final HttpStack.Dns mDns;

    public ConnectionFailedInterceptor(HttpStack.Dns dns) {
        mDns = dns;
    }

    @Override
    protected InterceptorPriority priority() {
        return InterceptorPriority.NORMAL;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        String host = originalRequest.url().host();

        // Hosts that checkIP accepts skip resolution and go on unchanged, so they get no header.
        if(checkIP(host)) {
            return chain.proceed(originalRequest);
        }
        HostInfo hostInfo = mDns.parse(host);
        if(null == hostInfo
                || null == hostInfo.getInetAddress()
                || hostInfo.getInetAddress().isEmpty()) {
            // When the DNS yields no address, the request stops here before any network call.
            throw new UnknownHostException(host);
        }
        InetAddress inetAddress = hostInfo.getInetAddress().get(0);
        String ip = inetAddress.getHostAddress();

        try {
            // Only a header is added; the URL is not rewritten and still carries the domain.
            return chain.proceed( originalRequest.newBuilder().header("X_REAL_HOST", ip).build());
        } catch (SocketTimeoutException e) {
            // Only timeouts whose message contains the connect-failure text are reported; other
            // timeouts just propagate, and the exception is rethrown either way.
            if(e.getMessage() != null && e.getMessage().contains("failed to connect to") && null != mDns) {
                mDns.failed(originalRequest.url().host(), null);
            }
            throw e;
        }


    }
}
