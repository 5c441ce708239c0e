package com.torrono.analytics;

import static com.torrono.analytics.LTGameAgentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.DataOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * A phone on the LAN sends a key to each server (here on 127.0.0.1); it reaches the game as a key
 * event. The WebSocket server and service share port 8899, so the server test runs first and stops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LanServersTest {
    private AppActivity game;

    @Before
    public void startGame() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        LTGameAgent.init(game);
        AppActivity.CacheKeysEvent.clear();
    }

    @Test
    public void aTakenPortEndsTheServerThreadsQuietly() throws Exception {
        try (ServerSocket tcp = new ServerSocket(3899);
             DatagramSocket udp = new DatagramSocket(new InetSocketAddress("127.0.0.1", LTUDPServer.PORT))) {
            new LTSocketServer(game).run(); // no server socket: ends instead of throwing
            new LTUDPServer(game).run();
        }
    }

    @Test
    public void socketServer() throws Exception {
        new LTSocketServer(game).start();
        try (Socket phone = new Socket("127.0.0.1", 3899)) {
            new DataOutputStream(phone.getOutputStream()).writeUTF("23-down");
            waitFor(() -> "23".equals(LTGameAgent.KeyEventActiveArray()));
        }
    }

    @Test
    public void udpServer() throws Exception {
        LTUDPServer server = new LTUDPServer(game);
        server.start();
        try (DatagramSocket phone = new DatagramSocket()) {
            byte[] key = "21-down".getBytes();
            phone.send(new DatagramPacket(key, key.length, InetAddress.getByName("127.0.0.1"), LTUDPServer.PORT));
            waitFor(() -> "21".equals(LTGameAgent.KeyEventActiveArray()));
        } finally {
            server.cancel();
        }
    }

    @Test
    public void webSocket1Server() throws Exception {
        LTWebSocketServer server = new LTWebSocketServer(game);
        server.initWebsocketClient();
        try {
            WebSocket phone = connect();
            waitFor(() -> LTGameAgent.LinkRemoteControlState(1) == 200);
            phone.sendText("{\"keyCode\":22,\"action\":\"down\"}", true).get(5, TimeUnit.SECONDS);
            waitFor(() -> "22".equals(LTGameAgent.KeyEventActiveArray()));
            assertEquals(200, LTGameAgent.LinkRemoteControlState(0));
            assertEquals(0, LTGameAgent.LinkRemoteControlState(1));
            phone.abort(); // the phone hangs up first, so port 8899 is free again at once
            waitFor(() -> server.webSocketServer.getConnections().isEmpty());
        } finally {
            server.webSocketServer.stop();
        }
    }

    @Test
    public void webSocket2Service() throws Exception {
        Robolectric.buildService(LTWebSocketService.class).create();
        WebSocket phone = connect();
        phone.sendText("{\"keyCode\":20,\"action\":\"down\"}", true).get(5, TimeUnit.SECONDS);
        waitFor(() -> "20".equals(LTGameAgent.KeyEventActiveArray()));
        phone.abort();
    }

    private static WebSocket connect() throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            try {
                return HttpClient.newHttpClient().newWebSocketBuilder()
                        .buildAsync(URI.create("ws://127.0.0.1:8899"), new WebSocket.Listener() {}).get(5, TimeUnit.SECONDS);
            } catch (ExecutionException notYetListening) {
                if (System.currentTimeMillis() > end) throw notYetListening;
                Thread.sleep(50);
            }
        }
    }
}
