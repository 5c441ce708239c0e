/*
 * Turns text lines from remote clients into broadcast Intents for the game. A line of the form
 * key-state has its key remapped into the keyCode extra and is paired into down and up events; any
 * other line is forwarded unchanged. Session open and close are reported as the codes 200 and 404
 * through the same path, and open and idle events also broadcast the acceptor's managed session
 * count. One handler is created per acceptor, so the key map and the pending-key queue are shared
 * by all of that acceptor's sessions.
 */
package com.torrono.lrcsparkour.broadcast;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.mina.core.service.IoAcceptor;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.cocos2dx.lua.AppActivity;

public class MinaServerHandler extends IoHandlerAdapter {
    private Context context;
    private IoAcceptor acceptor=null;
    /**
     * Maps a received key code to the code placed in the keyCode extra; a key absent from the map
     * gives a null extra.
     */
    public Map<Integer,Integer> ChangeKeys=new HashMap<Integer, Integer>();
    /**
     * Keys whose first event has arrived but whose matching event has not; a concurrent queue
     * because callbacks run on pool threads.
     */
    public ConcurrentLinkedQueue<Integer>CacheKeysEvent=new ConcurrentLinkedQueue<Integer>();

    public MinaServerHandler(Context mcontext,IoAcceptor mAcceptor) {
        context=mcontext;
        acceptor=mAcceptor;
        ChangeKeys();

    }

    /**
     * Four input families collapse onto the same ten targets: gamepad buttons, letter keys,
     * function keys and numpad digits. For example W, F1 and numpad 0 all become DPAD_UP, while
     * BUTTON_B, K, F8 and numpad 7 all become BACK.
     */
    public  void ChangeKeys(){
        ChangeKeys.put(KeyEvent.KEYCODE_DPAD_UP,KeyEvent.KEYCODE_DPAD_UP);
        ChangeKeys.put(KeyEvent.KEYCODE_DPAD_DOWN,KeyEvent.KEYCODE_DPAD_DOWN);
        ChangeKeys.put(KeyEvent.KEYCODE_DPAD_LEFT,KeyEvent.KEYCODE_DPAD_LEFT);
        ChangeKeys.put(KeyEvent.KEYCODE_DPAD_RIGHT,KeyEvent.KEYCODE_DPAD_RIGHT);
        ChangeKeys.put(KeyEvent.KEYCODE_DPAD_CENTER,KeyEvent.KEYCODE_DPAD_CENTER);
        ChangeKeys.put(KeyEvent.KEYCODE_BUTTON_Y,KeyEvent.KEYCODE_BUTTON_Y);
        ChangeKeys.put(KeyEvent.KEYCODE_BUTTON_B,KeyEvent.KEYCODE_BACK);
        ChangeKeys.put(KeyEvent.KEYCODE_BUTTON_X,KeyEvent.KEYCODE_BUTTON_X);
        ChangeKeys.put(KeyEvent.KEYCODE_BUTTON_L1,KeyEvent.KEYCODE_BUTTON_L1);
        ChangeKeys.put(KeyEvent.KEYCODE_BUTTON_R1,KeyEvent.KEYCODE_BUTTON_R1);

        ChangeKeys.put(KeyEvent.KEYCODE_W,KeyEvent.KEYCODE_DPAD_UP);
        ChangeKeys.put(KeyEvent.KEYCODE_S,KeyEvent.KEYCODE_DPAD_DOWN);
        ChangeKeys.put(KeyEvent.KEYCODE_A,KeyEvent.KEYCODE_DPAD_LEFT);
        ChangeKeys.put(KeyEvent.KEYCODE_D,KeyEvent.KEYCODE_DPAD_RIGHT);
        ChangeKeys.put(KeyEvent.KEYCODE_L,KeyEvent.KEYCODE_DPAD_CENTER);
        ChangeKeys.put(KeyEvent.KEYCODE_I,KeyEvent.KEYCODE_BUTTON_Y);
        ChangeKeys.put(KeyEvent.KEYCODE_K,KeyEvent.KEYCODE_BACK);
        ChangeKeys.put(KeyEvent.KEYCODE_J,KeyEvent.KEYCODE_BUTTON_X);
        ChangeKeys.put(KeyEvent.KEYCODE_U,KeyEvent.KEYCODE_BUTTON_L1);
        ChangeKeys.put(KeyEvent.KEYCODE_O,KeyEvent.KEYCODE_BUTTON_R1);

        ChangeKeys.put(KeyEvent.KEYCODE_F1,KeyEvent.KEYCODE_DPAD_UP);
        ChangeKeys.put(KeyEvent.KEYCODE_F2,KeyEvent.KEYCODE_DPAD_DOWN);
        ChangeKeys.put(KeyEvent.KEYCODE_F3,KeyEvent.KEYCODE_DPAD_LEFT);
        ChangeKeys.put(KeyEvent.KEYCODE_F4,KeyEvent.KEYCODE_DPAD_RIGHT);
        ChangeKeys.put(KeyEvent.KEYCODE_F7,KeyEvent.KEYCODE_DPAD_CENTER);
        ChangeKeys.put(KeyEvent.KEYCODE_F5,KeyEvent.KEYCODE_BUTTON_Y);
        ChangeKeys.put(KeyEvent.KEYCODE_F8,KeyEvent.KEYCODE_BACK);
        ChangeKeys.put(KeyEvent.KEYCODE_F6,KeyEvent.KEYCODE_BUTTON_X);
        ChangeKeys.put(KeyEvent.KEYCODE_MEDIA_EJECT,KeyEvent.KEYCODE_BUTTON_L1);
        ChangeKeys.put(KeyEvent.KEYCODE_F10,KeyEvent.KEYCODE_BUTTON_R1);

        ChangeKeys.put(KeyEvent.KEYCODE_NUMPAD_0,KeyEvent.KEYCODE_DPAD_UP);
        ChangeKeys.put(KeyEvent.KEYCODE_NUMPAD_1,KeyEvent.KEYCODE_DPAD_DOWN);
        ChangeKeys.put(KeyEvent.KEYCODE_NUMPAD_2,KeyEvent.KEYCODE_DPAD_LEFT);
        ChangeKeys.put(KeyEvent.KEYCODE_NUMPAD_3,KeyEvent.KEYCODE_DPAD_RIGHT);
        ChangeKeys.put(KeyEvent.KEYCODE_NUMPAD_6,KeyEvent.KEYCODE_DPAD_CENTER);
        ChangeKeys.put(KeyEvent.KEYCODE_NUMPAD_4,KeyEvent.KEYCODE_BUTTON_Y);
        ChangeKeys.put(KeyEvent.KEYCODE_NUMPAD_7,KeyEvent.KEYCODE_BACK);
        ChangeKeys.put(KeyEvent.KEYCODE_NUMPAD_5,KeyEvent.KEYCODE_BUTTON_X);
        ChangeKeys.put(KeyEvent.KEYCODE_NUMPAD_8,KeyEvent.KEYCODE_BUTTON_L1);
        ChangeKeys.put(KeyEvent.KEYCODE_NUMPAD_9,KeyEvent.KEYCODE_BUTTON_R1);


    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        super.messageReceived(session, message);
        // The counter is static and shared, and messages arrive on pool threads, so the increment
        // is guarded by the class lock.
        synchronized (MinaServer.class) {
            MinaServer.msgSize++;
        }
        sendKeyboard(message.toString());
       Log.i("MinaServerHandler","--------服务器接受消息:"+message.toString());

    }

    public void sendKeyboard(String keyevent){
        Intent intent=new Intent(AppActivity.BroadcastRemoteKey);
        intent.putExtra("cocosKeyEvent", keyevent);

        // index > 0 needs at least one character before the dash, so a line that starts with a
        // dash or has no dash goes to the pass-through branch.
        int index=keyevent.indexOf("-");
        if(index>0){
          String[] event= keyevent.split("-");
            //down,up,text
            int key=Integer.parseInt(event[0]);
            String state=event[1];
            //DPAD_UP 19
            //DPAD_DOWN 20
            //DPAD_LEFT 21
            //DPAD_RIGHT 22
            //DPAD_CENTER 23

            //改键
            intent.putExtra("keyCode",ChangeKeys.get(key));
            // Down and up toggle the key's place in the queue. For example, 19-down then 19-up:
            // down adds 19 and sends 19-down, then up finds 19, removes it and sends 19-up. A down
            // while 19 is still pending sends both down and up and clears 19. An up with nothing
            // pending sends nothing and marks 19 pending. Any other state sends nothing.
            if(state.equals("down")) {
                if (CacheKeysEvent.contains(key) == true) {
                    CacheKeysEvent.remove(key);
                    intent.putExtra("json",String.format("%d-%s",key,"down"));//down
                    context.sendBroadcast(intent);
                    intent.putExtra("json",String.format("%d-%s",key,"up"));//up
                    context.sendBroadcast(intent);
                } else {
                    CacheKeysEvent.add(key);
                    intent.putExtra("json",String.format("%d-%s",key,"down"));//down
                    context.sendBroadcast(intent);
                }

            }else if(state.equals("up")) {
                if (CacheKeysEvent.contains(key) == true) {
                    CacheKeysEvent.remove(key);
                    intent.putExtra("json",String.format("%d-%s",key,"up"));//up
                    context.sendBroadcast(intent);
                }else {
                    CacheKeysEvent.add(key);
                }
            }

        }else {
            // Status codes such as 200 and 404, and any line without a leading key and dash, are
            // broadcast as-is with no keyCode extra.
            intent.putExtra("json",keyevent);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void messageSent(IoSession session, Object message) throws Exception {
        super.messageSent(session, message);
        // Any message whose sent event reaches the handler closes its session immediately.
        session.close(true);
        System.out.println("服务器发送消息成功...");

    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        super.sessionClosed(session);
        // 404 has no dash, so it is broadcast unchanged as the json extra to signal the
        // disconnect.
        sendKeyboard("404");
        Log.i("MinaServerHandler","服务器与客户端断开连接...");

    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {
        super.sessionCreated(session);
        Log.i("MinaServerHandler","服务器与客户端创建连接...");


    }


    /**
     * Broadcasts, on its own Intent with no key extras, how many sessions the acceptor passed to
     * the constructor currently manages.
     */
    public void sendConnetionCount(){
        Intent intent=new Intent(AppActivity.BroadcastRemoteKey);
        intent.putExtra("sessions", acceptor.getManagedSessionCount());
        context.sendBroadcast(intent);
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        Log.i("MinaServerHandler","服务器与客户端连接打开个数:"+MinaServer.acceptor.getManagedSessionCount()+"");
        super.sessionOpened(session);
        // 200 goes through sendKeyboard as pass-through text, and the session count follows in a
        // second broadcast.
        sendKeyboard("200");
        sendConnetionCount();

    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
        super.sessionIdle( session, status);
        // Runs after each 5 seconds with no reads or writes on a session, so idle clients keep
        // refreshing the count.
        sendConnetionCount();
        Log.i("MinaServerHandler","当前客户端连接数:"+MinaServer.acceptor.getManagedSessionCount()+"");
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause)
            throws Exception {
        // The error is only logged here; this method does not close the session.
        super.exceptionCaught(session, cause);
        Log.i("MinaServerHandler","服务器发送异常...");
    }


}
