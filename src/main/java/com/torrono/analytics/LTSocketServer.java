/*
 * Listens on TCP port Config.RemotePort and turns each message a client sends into an app
 * broadcast. run accepts connections in an endless loop and gives each socket its own reader
 * thread, which reads length-prefixed strings with readUTF and hands each to sendKeyboard.
 * sendKeyboard broadcasts it under the AppActivity.BroadcastRemoteKey action with the text in the
 * json extra. A reader stops when a read throws, such as at end of stream, and then closes its
 * socket. If the port could not be bound in the constructor, run returns at once.
 */
package com.torrono.analytics;

import android.content.Context;
import android.content.Intent;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.cocos2dx.lua.AppActivity;

public class LTSocketServer extends Thread {

    private ServerSocket server;
    public Context context;

    public LTSocketServer(Context c) {
        try {
            context = c;
            server = new ServerSocket(Config.RemotePort);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    byte[] buffer = new byte[2048];

    public void run() {

        if (server == null) {
            return;
        }
        while (true) {
            try {
                while (true) {
                    // accept blocks until a client connects; after an IOException the outer loop
                    // goes back to accepting.
                    Socket socket = server.accept();
                    receive(socket);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void receive(final Socket socket) {

        Thread thread = new Thread() {

            public void run() {
                try {
                    server.setReceiveBufferSize(1 * 1024 * 1024);
                    DataInputStream inputStream = new DataInputStream(socket.getInputStream());
                    while (true) {
                        System.out.println("*" + "等待客户端输入" + "*");
                        String str = inputStream.readUTF();
                        System.out.println("获取到客户端的信息：" + str);
                        sendKeyboard(str);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        thread.start();

    }

    public void sendKeyboard(String message) {
        System.out.println("-----------收到-----------" + message);
        Intent intent = new Intent(AppActivity.BroadcastRemoteKey);
        intent.putExtra("json", message);
        context.sendBroadcast(intent);

    }

    @Override
    protected void finalize() throws Throwable {

        try {
            System.out.println("finalize");
            this.server.close();
        } catch (Exception e) {
        }

        super.finalize();
    }

}
