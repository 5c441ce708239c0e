/*
 * Lets the response come back through the chain and, for redirect responses, rewrites the host in
 * the Location header using the base class's createNewHost and replace helpers. All other
 * responses are returned untouched. The request and both responses are logged only when HTTP stack
 * logging is enabled.
 */
package com.ju.lib.datacommunication.network.http.impl.networkinterceptor;

import android.text.TextUtils;

import com.ju.lib.datacommunication.network.http.impl.AbsHostReplaceInterceptor;
import com.ju.lib.datacommunication.network.http.impl.InterceptorPriority;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.io.IOException;
import java.net.URL;

import okhttp3.Interceptor;
import okhttp3.Response;

public class RedirectHostReplaceInterceptor extends AbsHostReplaceInterceptor {
    private static final String TAG = "HTTP2.302Interceptor";
    public RedirectHostReplaceInterceptor(String parentTag) {
        super(parentTag);
    }

    @Override
    protected InterceptorPriority priority() {
        return InterceptorPriority.NORMAL;
    }

    @Override
    protected Response interceptCustomImp(Interceptor.Chain chain) throws IOException {
        if(HttpLog.isHttpStackLogAble()) {
            HttpLog.i(getTag(), "interceptCustomImp(), request = ", chain.request());
        }

        // originResponse is kept for logging; the returned response may be a rebuilt copy in which
        // only Location differs.
        Response originResponse = chain.proceed(chain.request());
        Response response = handleRedirectHost(originResponse);

        if(HttpLog.isHttpStackLogAble()) {
            HttpLog.i(getTag(), "interceptCustomImp(), originalResponse = ", originResponse.toString(), " ,-------- header = ", originResponse.headers().toString());
            HttpLog.i(getTag(), "interceptCustomImp(), response = ", response.toString(), " ,-------- header = ", response.headers().toString());
        }
        return response;

    }

    /**
     *  接管 302 ，301等状态码的重定向请求
     *
     * */
    private Response handleRedirectHost(Response response) {
        if(null == response) {
            return response;
        }
        int statusCode = response.code();
        String method = response.request().method();
        // Codes 300 to 303 are rewritten for any method. Codes 307 and 308 are rewritten only for
        // GET and HEAD, since those codes keep the method and body. Any other code is returned
        // unchanged.
        switch (statusCode) {
            case 300:
            case 301:
            case 302:
            case 303:
                    break;
            case 307:
            case 308:
            {
                if(!method.equals("GET") && !method.equals("HEAD")) {
                    return response;
                }
                break;
            }

                default:
                    return response;
        }

        String location = response.header("Location");
        if(!TextUtils.isEmpty(location)) {

            try {
                // Only absolute URLs parse; a relative Location such as /path throws
                // MalformedURLException, which the catch swallows, leaving the header as it was.
                URL locationUrl = new URL(location);
                String host = locationUrl.getHost();
                String newHost = createNewHost(host);
                String newLocation = replace(location, newHost);
                HttpLog.i(getTag(), "handleRedirectHost(), location = ", location, " , newLocation = ", newLocation);
                // header() replaces the existing Location value rather than adding a second one.
                response = response.newBuilder().header("Location", newLocation).build();
            } catch (Exception e) {
                // Any failure while rewriting is only printed, and the response is returned
                // without the rewrite.
                e.printStackTrace();
            }

        }

        return response;
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
