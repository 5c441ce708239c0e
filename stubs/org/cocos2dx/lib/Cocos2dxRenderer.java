package org.cocos2dx.lib;

import android.app.Activity;
import android.view.KeyEvent;

/**
 * Stand-in for cocos2d-x's Cocos2dxRenderer, whose native engine can't be had here: the virtual
 * keys handed to the engine reach the game activity that hosts it as key events.
 */
public class Cocos2dxRenderer {

    private static Activity sActivity;

    /** The game activity that hosts the engine. */
    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    public static void nativeVirtualKeyDown(int keyCode) {
        dispatch(KeyEvent.ACTION_DOWN, keyCode);
    }

    public static void nativeVirtualKeyUp(int keyCode) {
        dispatch(KeyEvent.ACTION_UP, keyCode);
    }

    private static void dispatch(int action, int keyCode) {
        if (sActivity != null) {
            sActivity.dispatchKeyEvent(new KeyEvent(action, keyCode));
        }
    }
}
