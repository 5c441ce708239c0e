/*
 * Runs a TCP text-line server on port 3899 with Apache MINA. The acceptor, a key-event queue and a
 * message counter live in static fields, so other classes reach them without an instance. start()
 * tears down any earlier acceptor and its thread pool, then builds a new one with a line codec, a
 * thread pool, a heartbeat filter and a MinaServerHandler, and binds it. start() can be called
 * again at any time, and each call replaces the static acceptor.
 */
package com.torrono.lrcsparkour.broadcast;

import android.content.Context;
import android.util.Log;

import java.net.InetSocketAddress;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

public class MinaServer {
    /**
     * Replaced by every start(); BrocastPacketThread reads it to decide on restarts and to shut
     * the server down.
     */
    public static NioSocketAcceptor acceptor=null;
    public static ConcurrentLinkedQueue<Integer> CacheKeyEvent= new ConcurrentLinkedQueue<>();
    /**
     * The handler increments this under the MinaServer class lock for each received message.
     */
    public static int msgSize=0;

    //保持长连接活的参数 begin
    static class KeepAliveMessageImpl implements KeepAliveMessageFactory {
        // 当作为服务器时
        // 1判断是否是心跳请求包 2返回心跳回复包
        // 当作为客户端时
        // 1判断接受的包是否是回复包 2返回心跳请求包

        private static final String KAMSG_REQ = "###$$$";
        private static final String KAMSG_REP = "$$$###";

        /**
         * The line codec has already decoded messages to strings, so a heartbeat request must
         * arrive as a line holding exactly the request marker.
         */
        public boolean isRequest(IoSession session, Object message) {
            if (KAMSG_REQ.equals(message)) {

                return true;
            }

            return false;
        }

        public boolean isResponse(IoSession session, Object message) {
            if (KAMSG_REP.equals(message)) {

                return true;
            }
            return false;
        }

        public Object getRequest(IoSession session) {
            return KAMSG_REQ;
        }

        /**
         * As a server, every heartbeat request is answered with the reply marker, whatever the
         * request's content.
         */
        public Object getResponse(IoSession session, Object request) {
            return KAMSG_REP;
        }
    }
    //保持长连接活的参数 end


    public static int PORT=3899;
    private Context context;

    public MinaServer(Context mcontext) {
        context=mcontext;
    }

    public void start() {
        try {
            if (acceptor != null) {
                // Fetched by its filter name before dispose, so the cached pool created by the
                // previous start() can be shut down as well.
                ExecutorFilter oldPool = (ExecutorFilter) acceptor.getFilterChain().get("ThreadPool");
                acceptor.dispose();
                if (oldPool != null) {
                    ((ExecutorService) oldPool.getExecutor()).shutdown();
                }
            }
            acceptor = new NioSocketAcceptor();
            KeepAliveFilter heartBeat = new KeepAliveFilter(new KeepAliveMessageImpl());
            heartBeat.setForwardEvent(false);
            // 心跳发送间隔时间：
            heartBeat.setRequestInterval(5);
            // 心跳超时后关闭会话
            heartBeat.setRequestTimeoutHandler(new KeepAliveRequestTimeoutHandler() {
                @Override
                public void keepAliveRequestTimedOut(KeepAliveFilter keepAliveFilter, IoSession ioSession) throws Exception {
                    ioSession.close(true);
                }
            });
            //  心跳超时时间
            heartBeat.setRequestTimeout(5);

            // Address reuse lets a rebind after a restart succeed while the previous socket on the
            // port is still lingering.
            acceptor.setReuseAddress(true);
            acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(
                    new TextLineCodecFactory()));
            // Read buffers are capped at 1024 bytes.
            acceptor.getSessionConfig().setReadBufferSize(1024);
            acceptor.getSessionConfig().setMaxReadBufferSize(1024);
            acceptor.getSessionConfig().setUseReadOperation(false);
            // Added after the codec, so decoding runs on the I/O thread and handler callbacks run
            // on the cached pool.
            acceptor.getFilterChain().addLast("ThreadPool",
                    new ExecutorFilter(Executors.newCachedThreadPool()));

            acceptor.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, 5);// 决定了session空闲多久之后触发idle事件
            acceptor.setHandler(new MinaServerHandler(context, acceptor));
            // If binding fails, for example because the port is taken, the error is only logged.
            // The acceptor stays set but inactive, which BrocastPacketThread treats as a cue to
            // call start() again.
            acceptor.bind(new InetSocketAddress(PORT));
            Log.i("MinaServer", "服务器启动成功... 端口号未："+PORT);
        } catch (Exception e) {
            Log.i("MinaServer", "服务器启动异常...");
            e.printStackTrace();
        }
    }

    public void unbind() {
    }
}
