/*
 * Android service that hosts a WebSocket server on port 8899 at the wireless address from the
 * moment it is created. Each text message is passed on unchanged as a broadcast with the action
 * that VirtualKeyReceiver listens for, limited to this app's package, with the JSON under the
 * "VirtualKey" extra. onStartCommand returns START_STICKY, and onDestroy stops the server and then
 * starts the service again, so a new instance rebinds the port in its own onCreate.
 */
package com.torrono.analytics;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.net.InetSocketAddress;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class LTWebSocketService extends Service {
    private static final int PORT = 8899;
    private WebSocketServer server;
    /**
     * Must equal VirtualKeyReceiver.Action, which parses the "VirtualKey" extra.
     */
    public static final String Action = "action.torrono.ott.game.keycode";
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("onCreate","----IP---: "+Matrix.getWirelseeIp());
        server = new WebSocketServer(new InetSocketAddress(Matrix.getWirelseeIp(), PORT)) {
            @Override
            public void onOpen(WebSocket webSocket, ClientHandshake clientHandshake) {
                Log.d("onOpen",">>>>");
            }

            @Override
            public void onClose(WebSocket webSocket, int i, String s, boolean b) {
                Log.d("onClose",">>>>");
            }

            @Override
            public void onMessage(WebSocket webSocket, String message) {
                Log.d("onMessage","---IP>>>>--");
                        sendKeyboard(message);

            }

            @Override
            public void onError(WebSocket webSocket, Exception e) {
                Log.d("onError",""+e.getMessage());
            }

            @Override
            public void onStart() {
            }
        };
        // start returns at once; the server accepts connections on its own thread.
        server.start();
        Log.d("onSuccess",""+server.getAddress());
    }

    public  void sendKeyboard(String json) {
        Intent intent = new Intent(Action);
        // Setting the package keeps the broadcast to receivers inside this app.
        intent.setPackage(getPackageName());
        intent.putExtra("VirtualKey", json);
        sendBroadcast(intent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        Log.d("onStartCommand",">>>>");
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d("onDestroy",">>>>");
        // The server is stopped before the restart below so its port is released for the next
        // instance's bind in onCreate.
        if (server != null) {
            try {
                server.stop();
            } catch (Exception e) {
                Log.d("onDestroy",""+e.getMessage());
            }
            server = null;
        }
        //重启自己
        Intent intent = new Intent(this, LTWebSocketService.class);
        // Starts a new instance of this service as the current one is destroyed.
        startService(intent);
        super.onDestroy();
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
