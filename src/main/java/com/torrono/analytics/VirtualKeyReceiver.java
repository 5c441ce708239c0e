/*
 * Receives key broadcasts from LTWebSocketService and reads the "VirtualKey" JSON, which must
 * carry keyCode. When the JSON also has action, "down" or "up" is sent to the Cocos2d-x native key
 * calls on the UI thread; without action, a full down-up press is injected through Instrumentation
 * on ReportPolicy's thread pool. AUTH_ACTION is matched but does nothing.
 */
package com.torrono.analytics;

import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxRenderer;
import org.json.JSONException;
import org.json.JSONObject;

public class VirtualKeyReceiver extends BroadcastReceiver {

    public static final String TAG = "VirtualKeyReceiver";
    /**
     * Must equal LTWebSocketService.Action, which sends these broadcasts.
     */
    public static final String Action = "action.torrono.ott.game.keycode";
    public static final String AUTH_ACTION = "action.com.torrono.ott.game.startparams";
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        System.out.println("<<<<---------------"+action);
        if (Action.equals(action)) {
            String virtual =  intent.getExtras().getString("VirtualKey");
            try {
                JSONObject jsonObject = new JSONObject(virtual);
                int keycode = jsonObject.getInt("keyCode");
                // The presence of "action" chooses between forwarding a single down or up and
                // injecting a complete press.
                if(jsonObject.has("action")){
                    String _action = jsonObject.getString("action");
                    VirtualKeyCode(keycode,_action);
                }else{
                    VirtualKeyCode(keycode);
                }
                Log.i("KeyCode<<<<", String.format("%d",keycode));
            }catch (JSONException ex){
                ex.printStackTrace();
            }
        } else if (AUTH_ACTION.equals(action)) {
        }
    }

    public  void VirtualKeyCode(int keycode,String action) {
        // The native Cocos2d-x key calls are made from the UI thread of the activity held in
        // LTGameAgent.context.
        LTGameAgent.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                            // Any action other than "down" or "up" is ignored.
                            if("down".equals(action)){
                                Cocos2dxRenderer.nativeVirtualKeyDown(keycode);
                            }else  if("up".equals(action)){
                                   Cocos2dxRenderer.nativeVirtualKeyUp(keycode);
                            }
            }
        });
    }
    public  void VirtualKeyCode(int keycode) {
        // sendKeyDownUpSync is refused on the main thread, where onReceive runs, so the press is
        // moved to the pool.
        ReportPolicy.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Instrumentation inst = new Instrumentation();
                inst.sendKeyDownUpSync(keycode);
            }
        });
    }
}
