package org.cocos2dx.lua;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import org.cocos2dx.lib.Cocos2dxRenderer;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the cocos2d-x Lua game activity (a game engine that can't be had here). It hosts
 * the engine's renderer, takes the remote keys that the LAN servers broadcast ("keyCode-down",
 * "keyCode-up") into the engine, and keeps the keys held down in CacheKeysEvent.
 */
public class AppActivity extends Activity {

    public static final String BroadcastRemoteKey = "action.torrono.ott.game.remotekey";
    /** Keys held down now. */
    public static final ConcurrentLinkedQueue<Integer> CacheKeysEvent = new ConcurrentLinkedQueue<Integer>();
    /** Package of the game being started. */
    public static String packageName;

    private final BroadcastReceiver mRemoteKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String json = intent.getStringExtra("json");
            String[] event = json == null ? new String[0] : json.split("-");
            if (event.length != 2 || !event[0].matches("\\d+")) {
                return;
            }
            int keyCode = Integer.parseInt(event[0]);
            if ("down".equals(event[1])) {
                Cocos2dxRenderer.nativeVirtualKeyDown(keyCode);
            } else if ("up".equals(event[1])) {
                Cocos2dxRenderer.nativeVirtualKeyUp(keyCode);
            }
        }
    };

    /** Opens the game with its launch parameters. */
    public static void enterCocos2dxActivity(Activity activity, String params, boolean finish) {
        Intent intent = new Intent(activity, AppActivity.class);
        intent.putExtra("lt_params", params);
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }

    /** Notice to the page layer of the game. */
    public static void sendWeexNotice(String notice) {
        Log.i("AppActivity", "weex notice: " + notice);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxRenderer.setActivity(this);
        registerReceiver(mRemoteKeyReceiver, new IntentFilter(BroadcastRemoteKey), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Integer keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN && !CacheKeysEvent.contains(keyCode)) {
            CacheKeysEvent.add(keyCode);
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            CacheKeysEvent.remove(keyCode);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mRemoteKeyReceiver);
        Cocos2dxRenderer.setActivity(null);
        super.onDestroy();
    }
}
