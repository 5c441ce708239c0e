package com.torrono.lrcsparkour.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torrono.analytics.LTGameAgent;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Phones (players) connect to the game's MINA server and send keys as text lines. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MinaServerTest {

    @Test
    public void aKeyLineFromAPhoneReachesTheGame() throws Exception {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        AppActivity.CacheKeysEvent.clear();
        MinaServer.PORT = 0;
        new MinaServer(game).start();
        int port = ((InetSocketAddress) MinaServer.acceptor.getLocalAddress()).getPort();
        try (Socket phone = new Socket("127.0.0.1", port)) {
            OutputStream out = phone.getOutputStream();
            out.write("19-down\n".getBytes());
            out.flush();
            long end = System.currentTimeMillis() + 10000;
            while (!"19".equals(LTGameAgent.KeyEventActiveArray())) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, LTGameAgent.getMultiplayer());
        } finally {
            MinaServer.acceptor.dispose();
        }
    }
}
