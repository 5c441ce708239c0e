/*
 * Listens on a background thread for UDP datagrams on port 8899 at the address
 * Matrix.getWirelseeIp() returns, and broadcasts every received text except the literal "200" as
 * an Intent with action AppActivity.BroadcastRemoteKey and the text in extra "json". The
 * constructor binds the socket; if binding fails, socket stays null and run returns at once.
 * CreateUDPClient sends a JSON success reply to a given peer and then marks the link as connected
 * on the UI thread. cancel stops the loop by setting the flag and closing the socket.
 */
package com.torrono.analytics;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;

public class LTUDPServer extends Thread{
    public static final int PORT = 8899;
    public static  String logKey="";
    private DatagramSocket socket;
    private volatile boolean interruptted=false;//线程中断标记位
    /**
     * One buffer is reused for every receive; a datagram longer than 2048 bytes is cut to fit it.
     */
    byte[] buffer = new byte[2048];
    public Context context;
        public LTUDPServer(Context context){
        try {
            this.context=context;
            InetSocketAddress isa = new InetSocketAddress(Matrix.getWirelseeIp(), PORT);
            socket = new DatagramSocket(isa);//监听指定的端口
            System.out.println("-------UDP服务器已经启动---"+Matrix.getWirelseeIp());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void CreateUDPClient(InetAddress address, int port) throws IOException {
        Map properties = new HashMap();
        properties.put("state", 200);
        properties.put("desc", "success");
        byte[] sendData = new JSONObject(properties).toString().getBytes();
        DatagramPacket dpSend = new DatagramPacket(sendData, sendData.length,address,port);
        socket.send(dpSend);
        // The toast must be shown on the UI thread, and setting LinkState to 200 there records the
        // gamepad as connected.
        LTGameAgent.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logKey="";
                Toast.makeText(LTGameAgent.context, "虚拟手柄已连接成功!",Toast.LENGTH_SHORT).show();
                ReportPolicy.getInstance().LinkState=200;
            }
        });
    }

       public void sendKeyboard(String message){
          System.out.println("-----------收到-----------"+message);

           Intent intent = new Intent(AppActivity.BroadcastRemoteKey);
           intent.putExtra("json", message);
           context.sendBroadcast(intent);
       }


    public void run() {
        if (socket == null) {
            return;
        }
        while (!interruptted) {
            try {
                DatagramPacket dpRec = new DatagramPacket(buffer, buffer.length);
                socket.receive(dpRec);
                // Offset and length limit the text to the bytes of this datagram, not the whole
                // shared buffer; bytes decode with the platform default charset.
                String mgrs = new String(dpRec.getData(), dpRec.getOffset(),
                        dpRec.getLength());
                System.out.println("-----------------"+mgrs);
                // "200" is skipped, so a peer that echoes the success state does not produce a key
                // broadcast.
                if(!mgrs.equals("200")){
                    sendKeyboard(mgrs);
                }
                dpRec.getOffset();
            } catch (IOException e) {
                // Errors are only printed and the loop goes on; after cancel closes the socket,
                // receive fails and the loop ends because the flag is already set.
                System.out.println(e.toString());
            }
        }
    }

    public  void cancel(){
        // The flag is set before closing so that the receive failure caused by the close ends the
        // loop instead of repeating.
        interruptted=true;
            try{
                System.out.println("关闭");
                socket.close();
            }catch (Exception ex){}
    }

    @Override
    protected void finalize() throws Throwable {
        try{
            System.out.println("finalize");
            socket.close();
        }catch (Exception ex){}
        super.finalize();
    }
}
