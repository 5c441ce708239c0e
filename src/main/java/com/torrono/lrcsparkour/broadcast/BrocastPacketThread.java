/*
 * Background thread that announces this app on the local network. Every two seconds it sends a UDP
 * broadcast to port 30001 holding packet text built from the app name, and it restarts the shared
 * MINA server if its acceptor has become inactive. The constructor opens the socket and starts the
 * server, so construction alone begins listening; run only loops. cancel() sets the stop flag,
 * closes the socket, and unbinds and disposes the static acceptor.
 */
package com.torrono.lrcsparkour.broadcast;

import android.content.Context;

import com.torrono.analytics.LogUtil;
import com.torrono.analytics.Matrix;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public final class BrocastPacketThread extends Thread {
    private static final String  LOG_TAG = "BrocastPacketThread";
    /**
     * volatile, so the loop sees the flag that cancel() sets from another thread.
     */
    private volatile boolean interrupted = false;
    private BrocastPacketData packetData;
    private DatagramSocket outSocket;
    private InetAddress address;
    private DatagramPacket outPacket;
    private Context context;
    public MinaServer minaServer;



    public BrocastPacketThread(Context mcontext) throws UnknownHostException,
            SocketException {
        this.context=mcontext;
        String gamename = Matrix.getAppName(context);
        packetData = new BrocastPacketData(gamename);
        outSocket = new DatagramSocket();
        address = InetAddress
                .getByName("255.255.255.255");

        // This first packet is not sent as built: run() rebuilds the packet each round from a
        // fresh getData() call.
        byte[] buffer = packetData.getData().getBytes();
        outPacket = new DatagramPacket(buffer, buffer.length, address, 30001);
        minaServer=new MinaServer(context);
        minaServer.start();
    }

    public void run() {
        // only cancel() ends the loop; interrupts are ignored
        while (true) {
            try {
                byte[] buffer = packetData.getData().getBytes();
                outPacket = new DatagramPacket(buffer, buffer.length, address,
                        30001);
                outSocket.send(outPacket);
                try {
                    // The restart is skipped once cancel() has set the flag and when the acceptor
                    // is null, so only an existing but inactive acceptor triggers start().
                    if(!interrupted && MinaServer.acceptor!=null &&!MinaServer.acceptor.isActive()){
                       minaServer.start();
                    }

                    Thread.sleep(2000);

                } catch (InterruptedException e) {
                }
            } catch (Exception e) {
                // Once cancel() has closed the socket, send throws; with the flag set, leaving
                // here is how the loop ends. Any other failure is retried after one second.
                if (interrupted) {
                    break;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                }
            }
        }
    }

    public void cancel() {
        LogUtil.i(LOG_TAG, "BrocastPacketThread closed");
        interrupted = true;
        try {
            outSocket.close();
        } catch (Exception e) {
        }
        try {
            if (MinaServer.acceptor != null) {
                MinaServer.acceptor.unbind();
                MinaServer.acceptor.dispose();
            }
        } catch (Exception e) {
        }
    }

    protected void finalize() throws Throwable {
        try {
            outSocket.close();
        } catch (Exception e) {
        }
        super.finalize();
    }
}
