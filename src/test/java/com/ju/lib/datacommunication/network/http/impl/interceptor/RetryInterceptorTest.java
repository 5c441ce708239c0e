package com.ju.lib.datacommunication.network.http.impl.interceptor;

import static org.junit.Assert.assertEquals;

import com.ju.lib.datacommunication.network.http.core.HiRequest;
import com.ju.lib.datacommunication.network.http.impl.HttpStackImpl;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** RetryInterceptor repeats a failing request as often as the library's request allows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RetryInterceptorTest {

    private static int call(int retry, final int failures, AtomicInteger attempts) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new RetryInterceptor(attemptIndex -> 1))
                .addInterceptor(chain -> {
                    int n = attempts.incrementAndGet();
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(n <= failures ? 503 : 200).message("x")
                            .body(ResponseBody.create(MediaType.get("text/plain"), "")).build();
                }).build();
        Request request = new Request.Builder().url("http://127.0.0.1/pay")
                .tag(new HttpStackImpl.RequestTag(new HiRequest(retry))).build();
        return client.newCall(request).execute().code();
    }

    @Test
    public void retriesUntilSuccessWithinTheCount() throws Exception {
        AtomicInteger attempts = new AtomicInteger();
        assertEquals(200, call(2, 2, attempts));
        assertEquals(3, attempts.get());
    }

    @Test
    public void givesTheLastFailureBackWhenRetriesRunOut() throws Exception {
        AtomicInteger attempts = new AtomicInteger();
        assertEquals(503, call(1, 5, attempts));
        assertEquals(2, attempts.get());
    }

    @Test
    public void retriesAServerThatWasBusyOnce() throws Exception {
        AtomicInteger attempts = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "busy".getBytes("UTF-8");
            exchange.sendResponseHeaders(attempts.incrementAndGet() == 1 ? 503 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new RetryInterceptor(attemptIndex -> 1)).build();
            Request request = new Request.Builder().url("http://127.0.0.1:" + server.getAddress().getPort() + "/pay")
                    .tag(new HttpStackImpl.RequestTag(new HiRequest(1))).build();
            assertEquals(200, client.newCall(request).execute().code());
            assertEquals(2, attempts.get());
        } finally {
            server.stop(0);
        }
    }
}
