package com.ju.lib.datacommunication.network.http.impl.networkinterceptor;

import static org.junit.Assert.assertEquals;

import com.ju.lib.datacommunication.network.http.impl.AbsHostReplaceInterceptor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** RedirectHostReplaceInterceptor points a redirect's Location at the replacement host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RedirectHostReplaceInterceptorTest {

    @After
    public void reset() {
        AbsHostReplaceInterceptor.HOSTS.clear();
    }

    private static String location(int code, Request request) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new RedirectHostReplaceInterceptor("test"))
                .addInterceptor(chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                        .code(code).message("redirect").header("Location", "http://pay.example/qr?id=1")
                        .body(ResponseBody.create(MediaType.get("text/plain"), "")).build())
                .followRedirects(false).build();
        return client.newCall(request).execute().header("Location");
    }

    @Test
    public void rewritesRedirectsButNotA307Post() throws Exception {
        AbsHostReplaceInterceptor.HOSTS.put("pay.example", "127.0.0.1");
        Request get = new Request.Builder().url("http://127.0.0.1/order").build();
        assertEquals("http://127.0.0.1/qr?id=1", location(302, get));

        Request post = new Request.Builder().url("http://127.0.0.1/order")
                .post(RequestBody.create(MediaType.get("text/plain"), "x")).build();
        assertEquals("http://pay.example/qr?id=1", location(307, post));
    }
}
