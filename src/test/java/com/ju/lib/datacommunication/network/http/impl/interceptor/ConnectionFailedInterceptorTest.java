package com.ju.lib.datacommunication.network.http.impl.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ju.lib.datacommunication.network.http.core.HostInfo;
import com.ju.lib.datacommunication.network.http.core.HttpStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** ConnectionFailedInterceptor sends the first address the library's DNS gives in X_REAL_HOST. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConnectionFailedInterceptorTest {
    private final String[] seen = new String[1];

    private OkHttpClient client(HttpStack.Dns dns) {
        return new OkHttpClient.Builder()
                .addInterceptor(new ConnectionFailedInterceptor(dns))
                .addInterceptor(chain -> {
                    seen[0] = chain.request().header("X_REAL_HOST");
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(MediaType.get("text/plain"), "")).build();
                }).build();
    }

    private static HttpStack.Dns dns(final InetAddress... addresses) {
        return new HttpStack.Dns() {
            public HostInfo parse(String host) { return new HostInfo(Arrays.asList(addresses)); }
            public void failed(String host, String address) { }
        };
    }

    @Test
    public void sendsTheFirstResolvedAddress() throws Exception {
        client(dns(InetAddress.getByName("127.0.0.2"), InetAddress.getByName("127.0.0.3")))
                .newCall(new Request.Builder().url("http://pay.example/order").build()).execute();
        assertEquals("127.0.0.2", seen[0]);

        // A host that is an IP already goes on without a DNS lookup or header.
        client(dns()).newCall(new Request.Builder().url("http://127.0.0.1/order").build()).execute();
        assertNull(seen[0]);
    }

    @Test(expected = UnknownHostException.class)
    public void failsWhenTheHostHasNoAddress() throws Exception {
        client(dns()).newCall(new Request.Builder().url("http://pay.example/order").build()).execute();
    }
}
