package com.mirono.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** NativePlayer on channel heilongjiang_gd asks MironoPlay for the local proxy's play URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MironoPlayTest {
    @Test
    public void playUrlGoesThroughTheLocalProxyPort() {
        com.mirono.sdk.Config.GetInstance().setPROXY_PORT("5656");
        assertEquals("http://127.0.0.1:5656/play?url='http://live.example/hlj/1.m3u8'",
                MironoPlay.GetInstance().getPlayUrl("http://live.example/hlj/1.m3u8"));
    }
}
