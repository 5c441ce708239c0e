package com.torrono.tv.lib.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torrono.stub.backend.ContentBackend;
import com.torrono.tv.lib.core.config.AppConfig;
import com.torrono.tv.lib.core.net.callback.NetCallback;
import com.torrono.tv.lib.core.net.request.DataCenterRequest;
import com.torrono.tv.lib.core.net.request.LogVodRequest;
import com.torrono.tv.lib.core.net.request.PageRequest;
import com.torrono.tv.lib.core.net.response.BaseResponse;
import com.torrono.tv.lib.core.net.response.ContentBean;
import com.torrono.tv.lib.core.net.response.ContentListBean;
import com.torrono.tv.lib.core.net.response.NomalDataBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** The content client: NetHelper posts each request bean to the content server and hands the answer to its NetCallback on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetHelperTest {

    /** Records which callback method ran, with what, on which looper. */
    static class Recorder<T> extends NetCallback<T> {
        volatile String event;
        volatile T result;
        volatile Looper looper;

        @Override
        public void onSuccess(T result) {
            done("success", result);
        }

        @Override
        public void onFailed(T result) {
            done("failed", result);
        }

        @Override
        public void onError(String error) {
            done("error: " + error, null);
        }

        private void done(String event, T result) {
            this.result = result;
            this.looper = Looper.myLooper();
            this.event = event;
        }
    }

    @Before
    public void pointAtStandIn() {
        AppConfig.URL_API = ContentBackend.install().baseUrl();
        AppConfig.HEADQUARTERS_API = AppConfig.URL_API;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void contentDetailReachesCallbackOnMainThreadAfterTokenRefresh() throws Exception {
        ContentBackend.putContent("vr001", "Forest walk", "content", "{\"url0\":\"http://cdn.example/vr001.mp4\"}",
                "{\"health_calorie\":12}");
        ContentBackend.expireTokens(); // the server refuses the held token with 401; NetHelper fetches a new one and retries
        PageRequest request = new PageRequest();
        request.setCode("vr001");
        final Recorder<BaseResponse<ContentBean>> callback = new Recorder<>();

        NetHelper.getInstance().requestContentDetail(request, callback);
        waitFor(() -> callback.event != null);

        assertEquals("success", callback.event);
        assertSame(Looper.getMainLooper(), callback.looper);
        assertEquals("Forest walk", callback.result.getData().getName());
        assertEquals("{\"url0\":\"http://cdn.example/vr001.mp4\"}", callback.result.getData().getContentUrl());
    }

    @Test
    public void refusedCodeGoesToOnFailed() throws Exception {
        PageRequest request = new PageRequest();
        request.setCode("taken-offline");
        final Recorder<BaseResponse<ContentBean>> callback = new Recorder<>();

        NetHelper.getInstance().requestContentDetail(request, callback);
        waitFor(() -> callback.event != null);

        assertEquals("failed", callback.event);
        assertEquals(ContentBackend.CODE_CONTENT_OFFLINE, callback.result.getCode());
        assertNull(callback.result.getData());
    }

    @Test
    public void failedCallGoesToOnErrorWithItsMessage() throws Exception {
        final Recorder<BaseResponse<ContentListBean>> callback = new Recorder<>();

        // the stand-in serves no content lists: HTTP 404
        NetHelper.getInstance().requestContentList(new PageRequest(), callback);
        waitFor(() -> callback.event != null);

        assertTrue(callback.event, callback.event.startsWith("error: HTTP 404"));
    }

    @Test
    public void failedDataCenterCallGoesToOnError() throws Exception {
        final Recorder<BaseResponse<NomalDataBean>> callback = new Recorder<>();

        // the stand-in serves no data center: HTTP 404
        NetHelper.getInstance().getFitnessDataSum(new DataCenterRequest(), callback);
        waitFor(() -> callback.event != null);

        assertTrue(callback.event, callback.event.startsWith("error: HTTP 404"));
    }

    @Test
    public void vodLogWithoutCallbackIsStillPosted() throws Exception {
        final int before = ContentBackend.received("/isg/log/vod").size();
        LogVodRequest request = new LogVodRequest();
        request.setContentCode("vr001");
        request.setVodType("passive");

        NetHelper.getInstance().requestLogVod(request, null);
        waitFor(() -> ContentBackend.received("/isg/log/vod").size() > before);

        String body = new String(ContentBackend.received("/isg/log/vod").get(before), StandardCharsets.UTF_8);
        assertTrue(body, body.contains("\"contentCode\":\"vr001\"") && body.contains("\"vodType\":\"passive\""));
    }
}
