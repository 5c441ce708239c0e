/*
 * Runs a WebSocket server on port 8899 at the wireless address, but only after initWebsocketClient
 * is called; the constructor just keeps the context used for broadcasts. On each new connection it
 * sends a JSON success message, then on the UI thread clears logKey, shows a toast and sets
 * ReportPolicy's LinkState to 200 through ClientLinkSuccess. Each text message must be JSON with
 * keyCode and action, and is rebroadcast under AppActivity.BroadcastRemoteKey as a
 * "keyCode-action" string.
 */
package com.torrono.analytics;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

public class LTWebSocketServer{
       public static  String logKey="";
      public static  final int PORT = 8899;
      WebSocketServer webSocketServer = null;
      private Context context;

      public  void  ClientLinkSuccess(){
          // 200 is the connected value that LTUDPServer also stores on a successful link.
          ReportPolicy.getInstance().LinkState=200;

      }

      public LTWebSocketServer(Context context){
         this.context=context;
      }

      public void initWebsocketClient() {
         webSocketServer=new WebSocketServer(new InetSocketAddress(Matrix.getWirelseeIp(), PORT)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                Log.d("onOpen",">>>>");
                Map properties = new HashMap();
                properties.put("state", 200);
                properties.put("desc", "success");
                // Sending a byte array makes this a binary frame rather than a text frame.
                conn.send(new JSONObject(properties).toString().getBytes());
                // Server callbacks run on the server's own threads, so the toast is moved onto the
                // UI thread.
                LTGameAgent.context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logKey="";
                        Toast.makeText(LTGameAgent.context, "虚拟手柄已连接成功!",Toast.LENGTH_SHORT).show();
                        ClientLinkSuccess();
                    }
                });
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                Log.d("onClose",">>>>");
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                Log.d("onMessage","->>>>--");
                sendKeyboard(message);
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
                Log.d("onError",String.valueOf(ex.getMessage()));
            }

            @Override
            public void onStart() {
            }
        };
        // start runs the server on its own thread and returns at once; the callbacks above fire
        // from there.
        webSocketServer.start();
    }

    public void sendKeyboard(String message) {
        try {
            //{"keyCode":23,"action":"up"}
            JSONObject jsonObject = new JSONObject(message);
            int KeyCode = jsonObject.getInt("keyCode");
            String action = jsonObject.getString("action");
            Intent intent = new Intent(AppActivity.BroadcastRemoteKey);
            // For {"keyCode":23,"action":"up"} the extra becomes "23-up".
            intent.putExtra("json", String.format("%d-%s",KeyCode,action));
            context.sendBroadcast(intent);
        }catch (JSONException ex){
            ex.printStackTrace();
        }
    }
}
